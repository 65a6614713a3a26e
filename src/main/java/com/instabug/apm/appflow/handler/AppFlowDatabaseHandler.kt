/*
 * Stores and queries app flows and their key/value attributes in the apm_flow and
 * apm_flow_attribute SQLite tables for AppFlowHandler callers. Each public method opens the
 * database through the DatabaseManager and runs its SQL inside runCatching. On any exception it
 * logs through logError and returns a neutral default (empty list, 0, -1 or Unit) instead of
 * throwing. An "active" flow means is_ended = 0 within one app launch id, and attribute operations
 * target the newest active flow with a given name, chosen by highest id. Ending can happen in two
 * steps: setActiveAppFlowsEndReason records a reason, and endAbandonedActiveAppFlows later marks
 * as ended the flows still carrying that reason.
 */
package com.instabug.apm.appflow.handler

import android.content.ContentValues
import android.database.Cursor
import com.instabug.apm.appflow.model.AppFlowAttributeModel
import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper
import com.instabug.library.internal.storage.cache.db.contract.apm.ApmAppFlowEntry
import com.instabug.library.internal.storage.cache.dbv2.joinToArgs
import com.instabug.library.map.Mapper
import com.instabug.library.parse.Parser

/**
 * Implementation of [AppFlowHandler] that interacts with the SQLite database.
 */
internal class AppFlowDatabaseHandler(
    private val databaseManager: DatabaseManager,
    private val logger: InternalLogger,
    private val appFlowContentValuesMapper: Mapper<AppFlowInsertionModel, ContentValues>,
    private val attributeContentValuesMapper: Mapper<AppFlowAttributeModel, ContentValues>,
    private val parser: Parser<List<FlowModel>?>
) : AppFlowHandler {

    /**
     * Deletes every flow row with the contract's DELETE_ALL statement; a failure is logged and
     * swallowed, and getOrElse yields Unit.
     */
    override fun clear() = runCatching {
        getDatabase().execSQL(ApmAppFlowEntry.DELETE_ALL)
    }.onFailure { logError(it, "clear app flows") }
        .getOrElse { }

    override fun getAppFlows(sessionId: String): List<FlowModel> {
        return runCatching {
            // The LEFT JOIN returns one row per attribute, plus a single row with null key and
            // value for a flow that has no attributes. Ordering by flow id keeps each flow's rows
            // together for the parser. A null parse result or any failure becomes an empty list,
            // and use closes the cursor.
            getDatabase().rawQuery(
                "SELECT apm_flow.*, apm_flow_attribute.key, apm_flow_attribute.value FROM apm_flow LEFT JOIN apm_flow_attribute ON apm_flow_attribute.flow_id = apm_flow.id WHERE apm_flow.apm_session_id = ? ORDER BY apm_flow.id",
                arrayOf(sessionId)
            ).use { parser.parse(it) }
        }
            .onFailure { logError(it, "retrieve app flows") }
            .getOrNull() ?: emptyList()
    }

    /**
     * Returns the row id produced by the insert; an exception while mapping or inserting gives -1.
     */
    override fun insertAppFlow(insertionModel: AppFlowInsertionModel): Long {
        return runCatching {
            getDatabase().insert(
                "apm_flow",
                null,
                appFlowContentValuesMapper.map(insertionModel)
            )
        }
            .onFailure { logError(it, "insert new app flow") }
            .getOrDefault(-1L)
    }

    /**
     * Only rows whose flag differs are touched, so the count is the number of flows actually
     * changed. For example, with three active flows of which one is already background, passing
     * true updates and returns 2. The flag is bound as the string "1" or "0" because selection
     * arguments are strings.
     */
    override fun setActiveFlowsBackgroundState(isBackground: Boolean, appLaunchId: String): Int {
        return runCatching {
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("is_background", isBackground)
                },
                "is_background != ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(isBackground.toDbFlag(), appLaunchId)
            )
        }
            .onFailure { logError(it, "set active flows background state") }
            .getOrDefault(0)
    }

    override fun setActiveFlowsCoreSessionId(
        coreSessionId: String,
        appLaunchId: String
    ): Int {
        // The IS NULL condition keeps the first core session id a flow received, so repeated calls
        // for the same launch only fill flows that have none yet.
        return runCatching {
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("first_core_session_id", coreSessionId)
                },
                "first_core_session_id IS NULL AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(appLaunchId)
            )
        }
            .onFailure { logError(it, "set active flows coreSessionId") }
            .getOrDefault(0)
    }

    override fun updateAppFlowAttribute(
        name: String,
        key: String,
        newValue: String,
        appLaunchId: String
    ): Int {
        // The subquery picks the single newest active flow with this name in the launch, so if two
        // active flows share a name, only the later one's attribute changes. Returns 0 when no
        // such flow or key exists.
        return runCatching {
            getDatabase().update(
                "apm_flow_attribute",
                ContentValues().apply {
                    put("value", newValue)
                },
                "flow_id IN (SELECT id FROM apm_flow WHERE apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0 ORDER BY id DESC LIMIT 1) AND key = ?",
                arrayOf(name, appLaunchId, key)
            )
        }
            .onFailure { logError(it, "update app flow attribute") }
            .getOrDefault(0)
    }

    override fun removeAppFlowAttribute(name: String, key: String, appLaunchId: String): Int {
        // Targets the newest active flow with this name, as updateAppFlowAttribute does, and
        // returns the number of attribute rows deleted.
        return runCatching {
            getDatabase().delete(
                "apm_flow_attribute",
                "flow_id IN (SELECT id FROM apm_flow WHERE apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0 ORDER BY id DESC LIMIT 1) AND key = ?",
                arrayOf(name, appLaunchId, key)
            )
        }
            .onFailure { logError(it, "remove app flow attribute") }
            .getOrDefault(0)
    }

    override fun endAppFlowWithReason(name: String, endReason: Int, appLaunchId: String): Int {
        // Unlike the attribute methods, this ends every active flow with the name in this launch,
        // not just the newest, and returns how many were ended.
        return runCatching {
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("end_reason", endReason)
                    put("is_ended", true)
                },
                "apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(name, appLaunchId)
            )
        }
            .onFailure { logError(it, "end app flow with reason") }
            .getOrDefault(0)
    }

    override fun endAppFlowWithDuration(name: String, endTime: Long, appLaunchId: String): Int {
        // Stores endTime unchanged in end_time_mu and ends all active flows with the name in this
        // launch.
        return runCatching {
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("end_time_mu", endTime)
                    put("is_ended", true)
                },
                "apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(name, appLaunchId)
            )
        }
            .onFailure { logError(it, "end app flow with duration") }
            .getOrDefault(0)
    }

    override fun setActiveAppFlowsEndReason(
        endReason: Int,
        isBackground: Boolean?,
        appLaunchId: String
    ): Int {
        // Records the reason but leaves is_ended at 0, so the flows stay active until
        // endAbandonedActiveAppFlows finishes those with a matching reason.
        return runCatching {
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("end_reason", endReason)
                    // A null isBackground leaves the column as it is; only a non-null value is
                    // written.
                    isBackground?.let { put("is_background", it) }
                },
                "apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(appLaunchId)
            )
        }
            .onFailure { logError(it, "set active app flows end reason") }
            .getOrDefault(0)
    }

    override fun trimAppFlowsBySession(
        sessionId: String,
        maxFlowCount: Int
    ): Int {
        // Keeps the newest maxFlowCount flows of the session by id and deletes the rest. For
        // example, with ids 1 to 7 and a maximum of 5, the subquery keeps 7 down to 3, so ids 1
        // and 2 are deleted and 2 is returned.
        return runCatching {
            getDatabase().delete(
                "apm_flow",
                "apm_session_id = ? AND id NOT IN (SELECT id FROM apm_flow WHERE apm_session_id = ? ORDER BY id DESC LIMIT ?)",
                arrayOf(sessionId, sessionId, maxFlowCount.toString())
            )
        }
            .onFailure { logError(it, "trim app flows") }
            .getOrDefault(0)
    }

    override fun getAppFlowsCount(sessionId: String): Int {
        return runCatching {
            getDatabase().rawQuery(
                "SELECT COUNT(*) FROM apm_flow WHERE apm_session_id = ?",
                arrayOf(sessionId)
            )?.use {
                // COUNT(*) yields one row; an empty cursor or a null cursor both fall back to 0.
                if (it.moveToFirst()) it.getInt(0) else 0
            } ?: 0
        }
            .onFailure { logError(it, "get app flows count") }
            .getOrDefault(0)
    }

    override fun migrateAppFlows(newSession: String, appLaunchId: String): Int {
        return runCatching {
            // Moves only active flows of the launch to the new session; ended flows keep their old
            // session id.
            getDatabase().update(
                "apm_flow",
                ContentValues().apply { put("apm_session_id", newSession) },
                "apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0",
                arrayOf(appLaunchId)
            )
        }
            .onFailure { logError(it, "migrate app flows") }
            .getOrDefault(0)
    }

    override fun addAppFlowAttribute(
        name: String,
        key: String,
        value: String,
        appLaunchId: String
    ): Long {
        // Looks up the newest active flow first. If none exists or the lookup fails, nothing is
        // inserted and -1 is returned, and an insert failure also ends as -1 through getOrNull.
        return findActiveFlowId(name, appLaunchId)?.let { flowId ->
            runCatching {
                getDatabase().insert(
                    "apm_flow_attribute",
                    null,
                    attributeContentValuesMapper.map(
                        AppFlowAttributeModel(flowId, key, value)
                    )
                )
            }
                .onFailure { logError(it, "add app flow attribute") }
                .getOrNull()
        } ?: -1L
    }

    override fun dropDanglingFlows(launchId: String): Int {
        return runCatching {
            // Removes flows never attached to an apm session when they belong to another launch or
            // are already ended. Unattached active flows of the current launch survive, so they
            // can still be given a session.
            getDatabase().delete(
                "apm_flow",
                "apm_session_id IS NULL AND (app_launch_id != ? OR is_ended == 1)",
                arrayOf(launchId)
            )
        }
            .onFailure { logError(it, "drop dangling flows") }
            .getOrDefault(0)
    }

    override fun endAbandonedActiveAppFlows(appLaunchId: String, endReason: Int): Int {
        return runCatching {
            // Ends only the active flows whose stored end_reason equals the given reason, which is
            // bound as a string.
            getDatabase().update(
                "apm_flow",
                ContentValues().apply {
                    put("is_ended", true)
                },
                "apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0 AND end_reason = ?",
                arrayOf(appLaunchId, endReason.toString())
            )
        }
            .onFailure { logError(it, "end abandoned active app flows") }
            .getOrDefault(0)
    }

    override fun trimOldFlows(sessionId: String, maxFlowCount: Int): Int {
        return runCatching {
            // Mirrors trimAppFlowsBySession for all flows outside the given session. The explicit
            // IS NULL check is needed because a comparison with NULL in SQL is never true, so
            // flows without a session would otherwise be skipped. The newest maxFlowCount of these
            // flows are kept across all other sessions combined.
            getDatabase().delete(
                "apm_flow",
                "(apm_session_id != ? OR apm_session_id IS NULL) " +
                        " AND id NOT IN (SELECT id FROM apm_flow WHERE (apm_session_id != ? OR apm_session_id IS NULL) ORDER BY id DESC LIMIT ?)",
                arrayOf(sessionId, sessionId, maxFlowCount.toString())
            )
        }
            .onFailure { logError(it, "trim app flows") }
            .getOrDefault(0)
    }

    override fun getUnReadyCoreSessionIds(sessionIds: List<String>, launchId: String): List<String> {
        val coreSessionIds = mutableListOf<String>()
        runCatching {
            // Arguments must follow the placeholder order: one per session id for the IN list,
            // then the launch id, then the version value "V3".
            rawQueryToList(
                coreSessionIds,
                buildUnreadySessionsQuery(sessionIds),
                arrayOf<String?>(*sessionIds.toTypedArray(), launchId, "V3")
            )
        }
            .onFailure { logError(it, "get unready core session ids") }
        // Rows are appended while the cursor is read, so a failure part-way returns whatever was
        // collected before it.
        return coreSessionIds
    }

    override fun getAttributeCount(name: String, appLaunchId: String): Int {
        return runCatching {
            getDatabase().rawQuery(
                "SELECT COUNT(*) FROM apm_flow_attribute WHERE flow_id IN (SELECT id FROM apm_flow WHERE apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0 ORDER BY id DESC LIMIT 1)",
                arrayOf(name, appLaunchId)
            )?.use {
                if (it.moveToFirst()) it.getInt(0) else 0
            } ?: 0
        }
            .onFailure { logError(it, "getting attribute count") }
            .getOrDefault(0)
    }

    /**
     * Appends column 0 of every row, in cursor order, to the given list; use closes the cursor
     * afterwards.
     */
    private fun rawQueryToList(
        list: MutableList<String>,
        rawSql: String?,
        selectionArgs: Array<String?>?
    ): Cursor? = getDatabase().rawQuery(rawSql, selectionArgs).use {
        it?.apply {
            if (moveToFirst()) {
                do {
                    list.add(getString(0))
                } while (moveToNext())
            }
        }
    }

    private fun getDatabase(): SQLiteDatabaseWrapper {
        return databaseManager.openDatabase()
    }

    private fun buildUnreadySessionsQuery(sessionIds: List<String>): String {
        val coreSessionIdColumn = "apm_session_table.core_session_id"
        val sessionIdColumn = "apm_session_table.session_id"
        val versionColumn = "apm_session_table.core_session_version"

        // Selects the distinct core session ids, among those given, whose apm session has at least
        // one active flow in this launch and whose core_session_version matches the bound value.
        return "SELECT DISTINCT $coreSessionIdColumn " +
            "FROM apm_session_table " +
            "INNER JOIN apm_flow ON apm_flow.apm_session_id = $sessionIdColumn " +
            "WHERE $coreSessionIdColumn IN ${sessionIds.joinToArgs()} " +
            "AND apm_flow.app_launch_id = ? " +
            "AND apm_flow.is_ended = 0 " +
            "AND $versionColumn = ? "
    }

    private fun Boolean.toDbFlag() = if (this) "1" else "0"

    /**
     * Returns the id of the newest active flow with the name in this launch, or null when there is
     * none. A missing id column throws inside runCatching and also gives null.
     */
    private fun findActiveFlowId(name: String, appLaunchId: String): Long? {
        return runCatching {
            getDatabase().rawQuery(
                "SELECT id FROM apm_flow WHERE apm_flow.name = ? AND apm_flow.app_launch_id = ? AND apm_flow.is_ended = 0 ORDER BY id DESC LIMIT 1",
                arrayOf(name, appLaunchId)
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getLong(cursor.getColumnIndexOrThrow("id")) else null
            }
        }
            .onFailure { logError(it, "get app flow by name") }
            .getOrNull()
    }

    /**
     * The message reads "APM app flow database error : <operation>". It goes to both the SDK
     * logger and the non-fatal diagnostics report, together with the throwable.
     */
    private fun logError(throwable: Throwable, operation: String?) {
        val message = StringBuilder()
            .append("APM app flow database error ")
            .append(operation?.let { ": $it" })
            .toString()

        logger.logSdkError(message, throwable)
        IBGDiagnostics.reportNonFatal(throwable, message)
    }
}
