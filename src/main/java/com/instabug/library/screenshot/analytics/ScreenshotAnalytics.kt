/*
 * Holds screenshot analytics as atomic counters for captures and drops, plus a count per error
 * code, and offers copying, incrementing and merging. Collectors mutate one live instance as
 * events arrive and hand out copies to readers. Callers merge product error counts into a copy
 * before the mapper turns it into JSON.
 */
package com.instabug.library.screenshot.analytics

import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.screenshot.analytics.ibgthrowables.AnalyticsThrowable
import java.util.concurrent.atomic.AtomicInteger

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
 *
 *  is used as a basic abstraction, over the retention values and the methods
 *   operating on them, that the different parts of the system can depend on
 */
internal const val CAPTURE_UNKNOWN_SCREENSHOT_ERROR_CODE = "583"

class ScreenshotAnalytics(
    private val _screenShotCaptureCount: AtomicInteger = AtomicInteger(),
    private val _screenShotDroppedCount: AtomicInteger = AtomicInteger(),
    private val _capturedErrorCodes: MutableMap<String, AtomicInteger> = mutableMapOf()
) {

    val screenShotCaptureCount: Int
        get() = _screenShotCaptureCount.get()

    val screenShotDroppedCount: Int
        get() = _screenShotDroppedCount.get()

    val capturedErrorCodes: MutableMap<String, AtomicInteger>
        get() = _capturedErrorCodes

    /**
     * Builds new AtomicIntegers from the current values, so counters in the copy and in the
     * original change independently.
     */
    fun copy(): ScreenshotAnalytics =
        ScreenshotAnalytics(
            AtomicInteger(_screenShotCaptureCount.get()),
            AtomicInteger(_screenShotDroppedCount.get()),
            _capturedErrorCodes.mapValues {
                AtomicInteger(it.value.get())
            }.toMutableMap()
        )

    fun onScreenshotCaptureError(errorCode: String) {
        // The unknown-cause code also reports a non-fatal diagnostic before it is counted like any
        // other code.
        if (errorCode == CAPTURE_UNKNOWN_SCREENSHOT_ERROR_CODE) {
            IBGDiagnostics.reportNonFatal(
                AnalyticsThrowable("An error happened due to unknown exception"),
                "Unknown exception happened",
                0
            )
        }
        // The first occurrence creates the entry at 0, and the increment then makes it 1; a repeat
        // only increments.
        if (!_capturedErrorCodes.containsKey(errorCode)) {
            _capturedErrorCodes[errorCode] = AtomicInteger()
        }
        _capturedErrorCodes[errorCode]?.incrementAndGet()
    }

    /**
     * putAll replaces entries that have the same code, so a product count overwrites a captured
     * count for that code. The map then shares the product's counter objects.
     */
    fun adjustErrorCodes(productsErrorCodes: MutableMap<String, AtomicInteger>) {
        _capturedErrorCodes.putAll(productsErrorCodes)
    }

    fun onScreenShotDropped() {
        _screenShotDroppedCount.incrementAndGet()
    }

    fun onScreenShotSuccessfullyCaptured() {
        _screenShotCaptureCount.incrementAndGet()
    }
}
