/*
 * Converts monitoring data into a compact JSON object with short keys. It holds the size of each
 * log kind and their sum, session time, sampling rate, session and screenshot sizes, errors, and
 * an optional list of active features. map takes Any and casts it, so input that is not
 * MonitoringData throws.
 */
package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.map.Mapper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Produces json formatted data out of [MonitoringData]
 */
internal class MonitoringJsonMapper : Mapper<Any, JSONObject> {
    /**
     * Constructs an featured list based on the given data
     */
    private fun buildFeatureList(data: MonitoringData): JSONArray {
        return JSONArray().apply {
            // A feature is listed only when its value is positive or its flag is set. For example,
            // samplingRate 0 and sessionSize 5 give ["SessionSize"].
            if (data.samplingRate > 0) {
                put("Sampling")
            }

            if (data.sessionSize > 0) {
                put("SessionSize")
            }

            if (data.isDiskSizeExceeded) {
                put("DiskSize")
            }

            if (data.screenshotsSize > 0) {
                put("ScreenshotsSize")
            }
        }
    }

    /**
     * Converts the passed [MonitoringData] to json
     */
    fun toJson(from: MonitoringData) = JSONObject().apply {
        val featuredList = buildFeatureList(from)
        // When no feature applies, "dd" is left out entirely rather than written as an empty
        // array.
        if (featuredList.length() != 0) {
            put("dd", featuredList)
        }

        put("il", from.instabugLogSize)
        put("nl", from.networkLogSize)
        put("ul", from.userStepsSize)
        put("sml", from.screenshotLogSize)
        // For example, sizes 10, 20, 5 and 3 give "t" = 38.
        val totalSize =
            (from.instabugLogSize + from.networkLogSize + from.userStepsSize + from.screenshotLogSize)
        put("t", totalSize)
        put("st", from.sessionTime)
        put("s", from.samplingRate)
        put("ss", from.sessionSize)
        put("sss", from.screenshotsSize)
        put("e", JSONArray(from.errors))
    }

    override fun map(data: Any) = toJson(data as MonitoringData)
}
