/*
 * Stores compose spans in the "apm_compose_spans" SQLite table, with each row tagged by a session
 * id. Rows are built by a Mapper from a model and session id pair, and are read back by a cursor
 * Parser. Trimming keeps the highest span_id values, either within one session or across the whole
 * table. Each operation runs inside runCatching, so failures are logged, reported as non-fatal and
 * turned into a fallback value: -1, null or 0.
 */
package com.instabug.apm.compose.compose_spans.handler

import android.content.ContentValues
import android.database.Cursor
import com.instabug.apm.compose.compose_spans.model.ComposeSpansCacheModel
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper
import com.instabug.library.map.Mapper
import com.instabug.library.parse.Parser

internal class DatabaseComposeSpansCacheHandler(
    private val databaseManager: DatabaseManager,
    private val modelContentValuesMapper: Mapper<Pair<ComposeSpansCacheModel, String>, ContentValues>,
    private val cursorParser: Parser<List<ComposeSpansCacheModel>>,
    private val logger: InternalLogger,
) : ComposeSpansCacheHandler {

    /**
     * Each access calls openDatabase again, so every operation gets the database from the manager
     * when it runs instead of holding a reference.
     */
    private val database: SQLiteDatabaseWrapper
        get() = databaseManager.openDatabase()

    private fun logError(t: Throwable) {
        val errorMessage = "ComposeSpans Database error"
        logger.error(errorMessage, t)
        IBGDiagnostics.reportNonFatal(t, errorMessage)
    }

    /**
     * Returns the new row id; on an exception it returns -1, the same value callers check to
     * detect a failed insert.
     */
    override fun insertSpan(model: ComposeSpansCacheModel, sessionId: String): Long =
        runCatching {
            val contentValues = modelContentValuesMapper.map(
                Pair(model, sessionId)
            )
            database.insert(
                COMPOSE_SPANS_TABLE_NAME,
                null,
                contentValues
            )
        }.getOrElse {
            logError(it)
            -1
        }

    /**
     * Returns null only when the query or the parsing throws; a session with no rows returns
     * whatever the parser produces for an empty cursor.
     */
    override fun getSpansForSession(sessionId: String): List<ComposeSpansCacheModel>? =
        runCatching {
            var cursor: Cursor? = null
            try {
                cursor = database.query(
                    COMPOSE_SPANS_TABLE_NAME,
                    null,
                    "$SESSION_ID_COLUMN = ?",
                    arrayOf(sessionId),
                    null,
                    null,
                    null
                )
                cursorParser.parse(cursor)
            } finally {
                // Closing in finally releases the cursor even when parsing throws, before
                // runCatching turns that exception into null.
                cursor?.close()
            }
        }.getOrElse {
            logError(it)
            null
        }

    override fun deleteAllSpans() {
        runCatching {
            database.delete(
                COMPOSE_SPANS_TABLE_NAME,
                null,
                null
            )
        }.onFailure {
            logError(it)
        }
    }

    /**
     * The session id is bound twice, once for the outer filter and once for the subquery, and the
     * limit is bound as a string argument. For example, a session holding span ids 1 to 205 with a
     * limit of 200 keeps 6 to 205, deletes 1 to 5 and returns 5.
     */
    override fun deleteSessionSpansBeyondLimit(
        sessionId: String,
        requestLimit: Int,
    ): Int {
        return runCatching {
            database.delete(
                COMPOSE_SPANS_TABLE_NAME,
                "$SESSION_ID_COLUMN = ? AND $SPAN_ID_COLUMN NOT IN (" +
                        "SELECT $SPAN_ID_COLUMN FROM $COMPOSE_SPANS_TABLE_NAME " +
                        "WHERE $SESSION_ID_COLUMN = ? " +
                        "ORDER BY $SPAN_ID_COLUMN DESC " +
                        " LIMIT ?" +
                        ")",
                arrayOf(sessionId, sessionId, requestLimit.toString())
            )

        }.getOrElse {
            // A failed delete reports 0 deleted rows, so the caller records no dropped spans.
            logError(it)
            0
        }
    }

    /**
     * Same newest-first rule applied to the whole table regardless of session: with a storeLimit
     * of 1000, all rows except the 1000 highest span ids are deleted, and the count is discarded.
     */
    override fun deleteSpansBeyondLimit(storeLimit: Int) {
        runCatching {
            database.delete(
                COMPOSE_SPANS_TABLE_NAME,
                "$SPAN_ID_COLUMN NOT IN (" +
                        "SELECT $SPAN_ID_COLUMN FROM $COMPOSE_SPANS_TABLE_NAME " +
                        "ORDER BY $SPAN_ID_COLUMN DESC " +
                        " LIMIT ?" +
                        ")",
                arrayOf(
                    storeLimit.toString(),
                )
            )
        }.onFailure {
            logError(it)
        }
    }

    companion object {
        private const val COMPOSE_SPANS_TABLE_NAME = "apm_compose_spans"
        private const val SESSION_ID_COLUMN = "session_id"
        private const val SPAN_ID_COLUMN = "span_id"
    }

}
