/*
 * Maps cached UI traces, in list order, to a JSON array with one short-keyed object per trace. An
 * empty list gives an empty array.
 */
package com.instabug.apm.networking.mapping.uitrace

import com.instabug.apm.cache.model.UiTraceCacheModel
import org.json.JSONArray
import org.json.JSONObject

/** Turns cached UI traces into their payload entries. */
interface UiTraceMapper {
    fun toJsonArray(list: List<UiTraceCacheModel>): JSONArray
}

internal class UiTraceMapperImpl : UiTraceMapper {
    override fun toJsonArray(list: List<UiTraceCacheModel>): JSONArray = JSONArray().apply {
        list.forEach { trace ->
            put(JSONObject().apply {
                // These keys form the payload's format, so renaming one changes what the receiver
                // reads. For example, the hang duration is sent under "h".
                put("n", trace.screenName)
                put("an", trace.activityName)
                put("st", trace.timeStampMicro)
                put("d", trace.duration)
                put("bl", trace.batteryLevel)
                put("psm", trace.powerSaveMode)
                put("o", trace.orientation)
                put("h", trace.uiHangDuration)
            })
        }
    }
}
