package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.SessionCacheModel
import com.instabug.apm.cache.model.UiTracesCounts
import com.instabug.apm.networking.mapping.sessions.SessionMapper
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.model.v3Session.IBGSessionData
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import org.json.JSONObject

/**
 * APM's data of core sessions for the V3 sessions sync, under "apm": the UI-trace block of the APM
 * session kept for each core session, from its counted UI traces (their rows go once counted).
 */
internal class SessionUiTraceDataProvider(
    private val databaseManager: DatabaseManager,
    private val mapper: SessionMapper
) : FeatureSessionDataProvider {

    override fun getSessionsData(sessionIds: List<String>): Map<String, IBGSessionData> = sessionIds.associateWith { id ->
        IBGSessionData("apm", JSONObject().also { json -> getSessionModel(id)?.let { mapper.addUiTraceData(it, json) } })
    }

    private fun getSessionModel(coreSessionId: String): SessionCacheModel? {
        val apmSessionId = queryLong("SELECT session_id FROM apm_session_table WHERE core_session_id = ?", coreSessionId)
            ?: return null
        val uiTraces = queryLong("SELECT ui_traces_total_count FROM apm_session_meta_data WHERE session_id = ?", apmSessionId.toString())
        return SessionCacheModel(null, UiTracesCounts(uiTraces ?: 0, null, 0, null), 0)
    }

    private fun queryLong(sql: String, arg: String): Long? =
        databaseManager.openDatabase().rawQuery(sql, arrayOf(arg))?.use { if (it.moveToFirst()) it.getLong(0) else null }
}
