/*
 * Runs one screenshot capture for an activity. It first checks that the activity is still
 * reachable and that memory is sufficient, then starts extracting the rectangles of private views
 * and asks the strategy to capture. The strategy's result goes to an internal callback, which
 * waits for the rectangles, paints them over the bitmap and forwards either the bitmap or the
 * failure to the listener. It posts an analytics event for each of these outcomes.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.Toast
import com.instabug.library.R
import com.instabug.library.core.InstabugCore
import com.instabug.library.instacapture.ActivityReference
import com.instabug.library.internal.utils.memory.LowMemoryException
import com.instabug.library.screenshot.analytics.AnalyticsEvent
import com.instabug.library.screenshot.analytics.CAPTURE_UNKNOWN_SCREENSHOT_ERROR_CODE
import com.instabug.library.screenshot.analytics.ScreenshotsAnalyticsEventBus
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.LocaleUtils
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.memory.MemoryUtils
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.Future

internal class ScreenshotCaptureRequest(
    override val listener: ScreenshotCaptor.CapturingCallback,
    override val activity: ActivityReference,
    private val capturingStrategy: CaptureStrategy,
    private val hierarchyExtractor: ViewHierarchyExtractor,
) :
    CaptureRequest {

    override fun start() {
        val activity = this.activity.getActivity()
        if (activity == null) {
            fail(Exception("Can't capture screenshot due to null activity"))
            return
        }
        // Low memory is answered directly on the callback, with a toast. Unlike the null-activity
        // case, no capture error event is posted.
        val rejected = rejectIfLowMemory(activity = activity, callback = listener)
        if (rejected) return

        InstabugSDKLogger.d("IBG-Core", "start capture screenshot")
        extractAndCapture(activity)
    }

    private fun rejectIfLowMemory(
        activity: Activity,
        callback: ScreenshotCaptor.CapturingCallback
    ): Boolean {
        val isLowMemory = MemoryUtils.isLowMemory(activity)
        if (isLowMemory) {
            InstabugSDKLogger.e(
                "IBG-Core",
                "Couldn't take initial screenshot due to low memory"
            )
            callback.onCapturingFailure(
                LowMemoryException("Your activity is currently in low memory")
            )
            // A toast also informs the user, using the locale-specific error string, shown from
            // the main thread as requests run on an IO thread.
            PoolProvider.postMainThreadTask {
                Toast.makeText(
                    activity,
                    LocaleUtils.getLocaleStringResource(
                        InstabugCore.getLocale(activity), R.string.instabug_str_capturing_screenshot_error, activity
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return isLowMemory
    }

    private fun extractAndCapture(activity: Activity) {
        // Extraction is launched before capture so the two overlap. The future is read only in the
        // masking callback, so a failed capture leaves it unread.
        val future = hierarchyExtractor.extractMaskingRects(
            activity = activity
        )
        capturingStrategy.capture(
            activity = activity,
            callback = createMaskingCallback(future)
        )
    }

    private fun createMaskingCallback(future: Future<List<Rect>>): ScreenshotCaptor.CapturingCallback {
        return object : ScreenshotCaptor.CapturingCallback {
            override fun onCapturingSuccess(bitmap: Bitmap) {
                runCatching {
                    // get() blocks this callback's thread until extraction ends. An extraction
                    // error surfaces here as an exception and drops the screenshot instead of
                    // sending it unmasked.
                    val rects = future.get()
                    drawMasks(bitmap, rects)
                }.onFailure { throwable ->
                    val message = constructErrorMessage("couldn't mask bitmap", throwable)
                    InstabugCore.reportError(throwable, message)
                    InstabugSDKLogger.e("IBG-Core", message, throwable)
                }.onFailure { throwable ->
                    ScreenshotsAnalyticsEventBus.post(AnalyticsEvent.ScreenshotEvent.Dropped)
                    listener.onCapturingFailure(throwable)
                }.onSuccess {
                    ScreenshotsAnalyticsEventBus.post(AnalyticsEvent.ScreenshotEvent.CaptureSucceeded)
                    // This is the same bitmap the strategy produced, now painted over in place,
                    // since drawMasks returns its argument.
                    listener.onCapturingSuccess(it)
                }
            }

            /**
             * Capture failures are counted, then passed to the listener, with no extra report.
             */
            override fun onCapturingFailure(throwable: Throwable) {
                fail(throwable)
            }
        }
    }

    /**
     * A capture that fails is counted by the screenshot analytics under the capture error code
     * (583, the one the analytics name), then told to the listener.
     */
    private fun fail(throwable: Throwable) {
        ScreenshotsAnalyticsEventBus.post(AnalyticsEvent.CaptureError(CAPTURE_UNKNOWN_SCREENSHOT_ERROR_CODE))
        listener.onCapturingFailure(throwable)
    }

    private fun drawMasks(
        bitmap: Bitmap,
        list: List<Rect>
    ): Bitmap {
        // Canvas(bitmap) needs a mutable bitmap. An immutable one throws here, and the caller's
        // runCatching turns that into a dropped screenshot.
        val canvas = Canvas(bitmap)
        // A default Paint fills with opaque black, so each private area becomes a solid black box;
        // the canvas clips any part of a rect outside the bitmap.
        val paint = Paint()
        list.forEach { rect ->
            canvas.drawRect(rect, paint)
        }
        return bitmap
    }
}
