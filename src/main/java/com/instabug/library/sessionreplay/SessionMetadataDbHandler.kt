/*
 * Stores session replay metadata rows in the session_replay_metadata table through IBGDbManager.
 * Writes turn a SessionMetadata into content values keyed by column name, and reads turn each
 * cursor row back into a SessionMetadata. Every call runs inside runCatching, so database failures
 * are logged and never thrown: writes only log, and queries fall back to an empty list.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.storage.cache.dbv2.IBGContentValues
import com.instabug.library.internal.storage.cache.dbv2.IBGCursor
import com.instabug.library.internal.storage.cache.dbv2.IBGDbManager
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg
import com.instabug.library.internal.storage.cache.dbv2.asArgs
import com.instabug.library.internal.storage.cache.dbv2.joinToArgs
import com.instabug.library.internal.storage.cache.dbv2.kDelete
import com.instabug.library.internal.storage.cache.dbv2.kQuery
import com.instabug.library.util.extenstions.getLong
import com.instabug.library.util.extenstions.getOrDefault
import com.instabug.library.util.extenstions.getString
import com.instabug.library.util.extenstions.logOnFailure

internal class SessionMetadataDbHandler(private val databaseManager: IBGDbManager) : SessionMetadataRepository {

    private fun SessionMetadata.toContentValues() = IBGContentValues().apply {
        put("suuid", uuid, safe = true)
        put("start_time", startTime, safe = true)
        // partialId is unsigned. It is stored as a Long and read back by narrowing to Int and
        // reinterpreting as UInt, so 4_000_000_000u comes back unchanged.
        put("partial_id", partialId.toLong(), safe = true)
        put("status", status, safe = true)
    }

    override fun insertMetadata(metadata: SessionMetadata) {
        runCatching {
            databaseManager.insert(
                "session_replay_metadata",
                null,
                metadata.toContentValues()
            )
        }.logOnFailure("Failed to insert SR session metadata")
    }

    /**
     * A null cursor yields an empty list; use closes the cursor once every row has been read.
     */
    override fun getAllMetadata(): List<SessionMetadata> = runCatching {
        databaseManager.kQuery("session_replay_metadata")
            ?.use { cursorToList(it) } ?: emptyList()
    }.getOrDefault(emptyList(), "Failed to query SR sessions")

    /**
     * Returns the rows whose status matches any of the given values.
     */
    override fun getMetadataByStatuses(vararg statuses: String): List<SessionMetadata> = runCatching {
        databaseManager.kQuery(
            table = "session_replay_metadata",
            whereClause = buildStatusWhereClause(*statuses)
        )?.use { cursorToList(it) } ?: emptyList()
    }.getOrDefault(emptyList(), "Failed to query SR sessions metadata by status")

    override fun updateMetadataStatus(uuid: String, status: String) {
        runCatching {
            val values = IBGContentValues().apply {
                put("status", status, safe = true)
            }
            // Changes only the status column of rows matching the uuid; a uuid with no row changes
            // nothing.
            databaseManager.update(
                "session_replay_metadata",
                values,
                "suuid = ?",
                listOf(IBGWhereArg(uuid, safe = true))
            )
        }.logOnFailure("Failed to update SR session metadata status")
    }

    override fun deleteMetadata(uuid: String) {
        runCatching {
            databaseManager.kDelete(
                table = "session_replay_metadata",
                whereClause = "suuid = ?",
                whereArgs = listOf(IBGWhereArg(uuid, safe = true))
            )
        }.logOnFailure("Failed to delete SR session metadata")
    }

    /**
     * Columns are read by name, so these keys must match the ones written in toContentValues.
     */
    private fun cursorToMetadata(cursor: IBGCursor): SessionMetadata = SessionMetadata(
        uuid = cursor.getString("suuid"),
        startTime = cursor.getLong("start_time"),
        partialId = cursor.getLong("partial_id").toInt().toUInt(),
        status = cursor.getString("status")
    )

    /**
     * Walks the cursor forward from its current position, so it reads all rows only on a fresh
     * cursor; a second pass over the same cursor returns nothing.
     */
    private fun cursorToList(cursor: IBGCursor) = buildList<SessionMetadata> {
        while (cursor.moveToNext()) {
            add(cursorToMetadata(cursor))
        }
    }

    /**
     * Pairs the placeholder clause from joinToArgs with where args in the same order, so two
     * statuses give two args.
     */
    private fun buildStatusWhereClause(vararg status: String): Pair<String, List<IBGWhereArg>> {
        val args = status.toList()

        return (
            "status IN ${args.joinToArgs()}" to args.asArgs()
            )
    }
}
