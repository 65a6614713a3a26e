/*
 * Holds one session-replay screenshot log: a bitmap plus metadata about the screen it was captured
 * from. Instances come only from the nested builder, which returns null when the screen name,
 * orientation or timestamp is missing. srJsonRep serializes the metadata but not the bitmap.
 * scaleBitmap swaps the bitmap for a scaled copy, and releaseBitmap drops it.
 */
package com.instabug.library.sessionreplay.model

import android.graphics.Bitmap
import com.instabug.library.sessionreplay.bitmap.BitmapResizer
import org.json.JSONObject

internal class Screenshot private constructor(
    var bitmap: Bitmap?,
    val screenshotIdentifier: String,
    val screenName: String,
    val screenLongName: String,
    val isFlagSecure: Boolean,
    val orientation: String,
    val timestamp: Long
) : SessionReplayLog {

    override val logType: String = "SCREENSHOT"

    override val srJsonRep: JSONObject
        get() {
            val jsonObject = JSONObject()
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("log_type", logType)
            jsonObject.put("screenshot_identifier", screenshotIdentifier)
            jsonObject.put("screen_name", screenName)
            jsonObject.put("screen_long_name", screenLongName)
            jsonObject.put("orientation", orientation)
            jsonObject.put("is_flag_secure", isFlagSecure)
            return jsonObject
        }

    fun scaleBitmap(scaler: BitmapResizer) {
        // A bitmap that is already null, for example after releaseBitmap, stays null and the
        // scaler is not called.
        bitmap = bitmap?.let {
            scaler.scale(it)
        }
    }

    fun releaseBitmap() {
        bitmap = null
    }

    internal class ScreenshotLogBuilder(private val bitmap: Bitmap) {

        private var screenName: String? = null
        private var orientation: String? = null
        private var timestamp: Long = 0
        private var flagSecure: Boolean = false

        fun setScreenName(screenName: String?): ScreenshotLogBuilder {
            this.screenName = screenName
            return this
        }

        fun setOrientation(viewOrientation: String): ScreenshotLogBuilder {
            this.orientation = viewOrientation
            return this
        }

        /**
         * A timestamp of 0 counts as unset, so a screenshot stamped 0 cannot be built.
         */
        private val isValid: Boolean
            get() = screenName != null && orientation != null && timestamp != 0L

        fun setTimestamp(timestamp: Long): ScreenshotLogBuilder {
            this.timestamp = timestamp
            return this
        }

        fun setFlagSecure(isFlagSecure: Boolean): ScreenshotLogBuilder {
            this.flagSecure = isFlagSecure
            return this
        }

        /**
         * Returns null instead of throwing when required fields are missing; flagSecure defaults
         * to false if never set.
         */
        fun build(): Screenshot? {
            var screenshot: Screenshot? = null
            if (isValid) {
                // The identifier is derived only from the timestamp, so timestamp 12345 gives
                // "sr_12345.jpeg".
                val screenshotIdentifier = String.format("sr_%s.jpeg", timestamp)
                // The short name is the last dot-separated segment, so "com.app.MainActivity"
                // becomes "MainActivity". A name without dots is kept whole.
                val screenName = this.screenName!!.split(".").lastOrNull() ?: "NA"
                val screenLongName = this.screenName ?: "NA"
                val orientation = this.orientation!!
                screenshot = Screenshot(
                    bitmap,
                    screenshotIdentifier,
                    screenName,
                    screenLongName,
                    flagSecure,
                    orientation,
                    timestamp
                )
            }
            return screenshot
        }
    }


}
