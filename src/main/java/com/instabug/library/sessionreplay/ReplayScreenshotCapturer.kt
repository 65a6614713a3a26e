package com.instabug.library.sessionreplay

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import com.instabug.library.internal.lifecycle.ActivityCallbacks
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.screenshot.instacapture.CaptureArgs
import com.instabug.library.screenshot.instacapture.CaptureRequest
import com.instabug.library.screenshot.instacapture.ScreenshotRequestDispatcher
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurationsProvider
import com.instabug.library.sessionreplay.model.Screenshot
import com.instabug.library.util.extenstions.logError

/**
 * Captures each screen shown while session replay records screenshots, through the instacapture
 * pipeline (private views and auto-masked types masked), and hands it to the replay screenshot store.
 */
internal class ReplayScreenshotCapturer(
    private val configurations: SessionReplayConfigurationsProvider,
    private val store: ScreenshotStore
) : ActivityCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // The setting is checked only at resume. A change made before the posted capture runs does
        // not stop it.
        if (!configurations.isReproScreenshotsEnabled) return
        // Posted on the screen's views, so it is laid out before it is captured.
        activity.window.decorView.post { capture(activity) }
    }

    private fun capture(activity: Activity) {
        // Read now, so the callback keeps no hold on the activity.
        val screenName = activity.javaClass.name
        // The orientation, flag and time are all taken when the capture is requested, not when the
        // bitmap arrives.
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Infix and binds tighter than !=, so this reads (flags and FLAG_SECURE) != 0.
        val flagSecure = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        val timestamp = System.currentTimeMillis()
        ScreenshotRequestDispatcher.enqueue(CaptureRequest.create(CaptureArgs(1, activity, object : ScreenshotCaptor.CapturingCallback {
            override fun onCapturingSuccess(bitmap: Bitmap) {
                // build() can return null, and then nothing is stored for this screen.
                Screenshot.ScreenshotLogBuilder(bitmap).setScreenName(screenName).setOrientation(if (landscape) "landscape" else "portrait")
                    .setFlagSecure(flagSecure).setTimestamp(timestamp).build()?.let(store::saveScreenshot)
            }

            // A failed capture is only logged and is not retried; the next resume captures again.
            override fun onCapturingFailure(throwable: Throwable) = logError("Session replay screenshot not captured", throwable)
        })))
    }

    /**
     * Only resume matters here; the other callbacks do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
