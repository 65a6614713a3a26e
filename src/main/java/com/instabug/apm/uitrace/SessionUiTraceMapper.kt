/*
 * Adds a session's UI trace data to its JSON. addUiTraceData builds one nested object that holds
 * the mapped trace list and the non-zero device and web-view counts, then stores it under "uis" on
 * the session object. Nothing is added when there are no traces and the total count is zero or
 * absent.
 */
package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.SessionCacheModel
import com.instabug.apm.networking.mapping.sessions.SessionMapper
import com.instabug.apm.networking.mapping.uitrace.UiTraceMapper
import org.json.JSONObject

internal class SessionUiTraceMapper(
    private val mapper: UiTraceMapper
) : SessionMapper {
    override fun addUiTraceData(model: SessionCacheModel, sessionJsonObject: JSONObject) {
        val uiTraces = model.getUiTraces()

        // A null or empty trace list skips the mapper, so traceArray stays null and "uil" is left
        // out.
        val traceArray = if (uiTraces.isNullOrEmpty()) null else mapper.toJsonArray(uiTraces)

        val cacheModel = model.getUiTracesCounts()
        // The UI traces object is only added when there are counts or traces to report
        val uiTraceCounts =
            if ((cacheModel?.getTotalCount() ?: 0) > 0 || traceArray != null) JSONObject() else null

        // Counts are written before the trace list, and the object is attached to the session only
        // after it is filled.
        uiTraceCounts?.run {
            addCounts(this, model)

            if (traceArray != null) {
                put("uil", traceArray)
            }

            sessionJsonObject.put("uis", this)
        }
    }

    private fun addCounts(uiTraceCounts: JSONObject, model: SessionCacheModel) {
        addDeviceCounts(uiTraceCounts, model)
        addWebViewCounts(uiTraceCounts, model)
    }

    private fun addDeviceCounts(uiTraceCounts: JSONObject, model: SessionCacheModel) {
        val cacheModel = model.getUiTracesCounts()
        // Each count is written only when it is non-zero, so a null counts model or zero values
        // leave the key out.
        val deviceOverFlowedCount = cacheModel?.getDeviceRemovedCount()?.toInt() ?: 0
        if (deviceOverFlowedCount != 0) {
            uiTraceCounts.put(
                "dcrl",
                deviceOverFlowedCount
            )
        }

        // The counts model derives the persisted count from this session's trace list size, which
        // is 0 when the list is null.
        val devicePersistedTraces =
            cacheModel?.getDevicePersistedCount(model.getUiTraces()?.size ?: 0)?.toInt() ?: 0
        if (devicePersistedTraces != 0) {
            uiTraceCounts.put(
                "dcsl",
                devicePersistedTraces
            )
        }
    }

    private fun addWebViewCounts(uiTraceCounts: JSONObject, model: SessionCacheModel) {
        val webViewCountsModel = model.getUiTracesCounts()
        val webViewOverflowTraceCount = webViewCountsModel?.getWebViewRemovedCount()?.toInt() ?: 0
        if (webViewOverflowTraceCount != 0) {
            uiTraceCounts.put(
                "wv_dcrl",
                webViewOverflowTraceCount
            )
        }

        // The web-view persisted count is based on the session's web-view trace count, not on the
        // UI trace list size.
        val webViewPersistedTraces =
            webViewCountsModel?.getWebViewPersistedCount(model.getWebViewTracesCount())?.toInt() ?: 0
        if (webViewPersistedTraces != 0) {
            uiTraceCounts.put(
                "wv_dcsl",
                webViewPersistedTraces
            )
        }
    }
}
