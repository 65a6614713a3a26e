/*
 * Captures the activity's screen synchronously through ScreenshotTaker, leaving out the views
 * whose ids the service locator lists as ignored, and answers on the calling thread. Any throwable
 * is reported to the core and logged before it is passed to the callback's failure method.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.core.InstabugCore
import com.instabug.library.instacapture.screenshot.ScreenshotTaker
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage

/**
 * Capturing strategy that takes the screenshot directly from the activity's views.
 */
internal object ScreenshotCaptureStrategy : CaptureStrategy {
    override fun capture(
        activity: Activity,
        callback: ScreenshotCaptor.CapturingCallback
    ) {
        runCatching {
            // blockingFirst waits for the first emitted bitmap, and an empty stream throws and
            // takes the failure path. If takeScreenshot returns null, getOrNull yields null and
            // neither callback runs.
            ScreenshotTaker.takeScreenshot(activity, CoreServiceLocator.getIgnoredViewsIds())?.blockingFirst()
        }.onFailure { throwable ->
            val message = constructErrorMessage("something went wrong while capturing screenshot using rxjava", throwable)
            InstabugCore.reportError(throwable, message)
            InstabugSDKLogger.e("IBG-Core", message, throwable)
        }.onFailure { throwable ->
            callback.onCapturingFailure(throwable)
        }.getOrNull()?.let {
            callback.onCapturingSuccess(it)
        }
    }
}
