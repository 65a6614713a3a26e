/*
 * Converts a ScreenshotAnalytics snapshot to JSON with short keys. The capture count goes under
 * stc, the dropped count under sdc, and an object e holds each error code's count.
 */
package com.instabug.library.screenshot.analytics

import com.instabug.library.map.Mapper
import org.json.JSONObject

/**
 *     {
 *         "stc": 0,
 *         "sdc": 0,
 *         "e": {
 *             "587": 0,
 *             "5881": 0,
 *             "5861": 0
 *         }
 *     }
 */

/**
 * Maps the [_screenShotCaptureCount], [_screenShotDroppedCount] and [_capturedErrorCodes]
 *  to a json object
 */
internal class ScreenShotAnalyticsMapper : Mapper<ScreenshotAnalytics, JSONObject> {

    companion object {
        const val screenShotCaptureCount = "stc"
        const val screenShotDroppedCount = "sdc"
        const val capturedErrorCodes = "e"
    }

    override fun map(from: ScreenshotAnalytics): JSONObject = JSONObject().apply {
        put(
            screenShotCaptureCount,
            from.screenShotCaptureCount
        )
        put(
            screenShotDroppedCount,
            from.screenShotDroppedCount
        )

        val capturedError = JSONObject()
        // Copies every error code entry into the nested object; an empty map still writes e as an
        // empty object.
        from.capturedErrorCodes.forEach { (k, v) ->
            capturedError.put(k, v)
        }
        put(
            capturedErrorCodes,
            capturedError
        )
    }
}
