package com.instabug.library.screenshot

import android.graphics.Bitmap

/**
 * Screenshot capturing contract: results arrive through [CapturingCallback].
 */
interface ScreenshotCaptor {
    /**
     * Capture failures arrive here as a throwable, not thrown from capture.
     */
    interface CapturingCallback {
        fun onCapturingSuccess(bitmap: Bitmap)
        fun onCapturingFailure(throwable: Throwable)
    }
}
