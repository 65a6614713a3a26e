package com.instabug.apm.uitrace

import com.instabug.apm.appflow.configuration.AppFlowConfiguration
import com.instabug.apm.appflow.handler.AppFlowHandler
import com.instabug.apm.cache.model.SessionCacheModel
import com.instabug.apm.cache.model.UiTracesCounts
import com.instabug.apm.networking.mapping.sessions.SessionMapper
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.model.v3Session.IBGSessionData
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import org.json.JSONArray
import org.json.JSONObject

/**
 * APM's data of core sessions for the V3 sessions sync, under "apm": the UI-trace block of the APM
 * session kept for each core session, from its counted UI traces (their rows go once counted) and
 * its stored web-view traces, and under "af" its app flows, trimmed to the request limit.
 */
internal class SessionUiTraceDataProvider(
    private val databaseManager: DatabaseManager,
    private val mapper: SessionMapper,
    private val appFlowHandler: AppFlowHandler,
    private val appFlowConfiguration: AppFlowConfiguration
) : FeatureSessionDataProvider {

    /**
     * Every requested id gets an entry; a core session with no APM session gets an empty "apm"
     * object.
     */
    override fun getSessionsData(sessionIds: List<String>): Map<String, IBGSessionData> = sessionIds.associateWith { id ->
        IBGSessionData("apm", JSONObject().also { json ->
            val apmSessionId = queryLong("SELECT session_id FROM apm_session_table WHERE core_session_id = ?", id)?.toString()
                ?: return@also
            mapper.addUiTraceData(getSessionModel(apmSessionId), json)
            getAppFlows(apmSessionId)?.let { json.put("af", it) }
        })
    }

    private fun getSessionModel(apmSessionId: String): SessionCacheModel {
        // A missing meta data row or no web-view traces count as zero.
        val uiTraces = queryLong("SELECT ui_traces_total_count FROM apm_session_meta_data WHERE session_id = ?", apmSessionId)
        val webViewTraces = queryLong("SELECT COUNT(*) FROM apm_web_view_traces WHERE session_id = ?", apmSessionId)
        return SessionCacheModel(null, UiTracesCounts(uiTraces ?: 0, null, webViewTraces ?: 0, null), 0)
    }

    /** The session's flows (name, start and end micros, end reason, background, attributes), or null when none. */
    private fun getAppFlows(apmSessionId: String): JSONArray? {
        // Trimmed before reading, so the read sees the trimmed set.
        appFlowHandler.trimAppFlowsBySession(apmSessionId, appFlowConfiguration.requestLimit)
        // No flows gives null, so "af" is left out.
        return appFlowHandler.getAppFlows(apmSessionId).takeIf { it.isNotEmpty() }?.let { flows ->
            JSONArray(flows.map {
                JSONObject().put("n", it.name).put("st", it.startTimeMicros).put("et", it.endTimeMicros)
                    .put("er", it.endReason).put("bg", it.isBackground).put("at", JSONObject(it.attributes))
            })
        }
    }

    /**
     * Reads the first column of the first row only. No row or a null cursor gives null, and a NULL
     * value reads as 0.
     */
    private fun queryLong(sql: String, arg: String): Long? =
        databaseManager.openDatabase().rawQuery(sql, arrayOf(arg))?.use { if (it.moveToFirst()) it.getLong(0) else null }
}
