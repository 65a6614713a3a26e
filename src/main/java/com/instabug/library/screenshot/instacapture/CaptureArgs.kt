/*
 * Bundles the strategy type, the activity and the capture callback that CaptureRequest.create
 * turns into a request.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.screenshot.ScreenshotCaptor

internal class CaptureArgs(
    @CaptureStrategy.Companion.FROM val strategyType: Int,
    val activity: Activity,
    val listener: ScreenshotCaptor.CapturingCallback
)
