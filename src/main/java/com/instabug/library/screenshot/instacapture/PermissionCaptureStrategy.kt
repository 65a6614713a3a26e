package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.internal.video.RequestPermissionActivityLauncher
import com.instabug.library.screenshot.ScreenshotCaptor

/**
 * Launches the permission activity. Results arrive later through the callback, not on return.
 */
internal object PermissionCaptureStrategy : BaseCaptureStrategy() {
    /**
     * Executes actual capturing
     * @param activity used actually in a new api
     * @param callback capturing callback, called when capturing has finished or failed
     */
    override fun performCapture(
        activity: Activity,
        /* send results via callback */
        callback: ScreenshotCaptor.CapturingCallback
    ) {
        // Arguments are passed to the launcher positionally, and the callback receives the capture
        // outcome.
        RequestPermissionActivityLauncher.start(
            activity,
            false,
            true,
            callback
        )
    }
}
