package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.screenshot.ScreenshotCapturer

/**
 * Capturing strategy that uses the `old` capturing implementation.
 */
internal object LegacyScreenshotStrategy : BaseCaptureStrategy() {
    /**
     * Execute actual capturing, `old` implementation
     * @param activity used actually in a new api
     * @param callback capturing callback, called when capturing has finished or failed
     */
    override fun performCapture(
        activity: Activity,
        /* send results via callback */
        callback: ScreenshotCaptor.CapturingCallback
    ) {
        // The activity is not used here; the capturer singleton takes the screenshot and reports
        // success or failure through the callback.
        ScreenshotCapturer.getInstance().capture(callback)
    }
}
