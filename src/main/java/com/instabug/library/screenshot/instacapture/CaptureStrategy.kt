package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.screenshot.ScreenshotCaptor

/**
 * Takes a screenshot of an activity and reports it through the callback.
 */
internal interface CaptureStrategy {
    /**
     * Implementations report the screenshot or the failure through the callback rather than
     * returning it. The activity is the one to capture.
     */
    fun capture(activity: Activity, callback: ScreenshotCaptor.CapturingCallback)

    companion object {
        /**
         * Strategy types: 0 asks for the media projection permission first, 1 uses the running
         * media projection.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class FROM

        /**
         * The media projection strategies when enabled in settings, else the views strategy.
         */
        fun create(@FROM strategyType: Int): CaptureStrategy =
            BaseCaptureStrategy.create(strategyType) ?: ScreenshotCaptureStrategy
    }
}
