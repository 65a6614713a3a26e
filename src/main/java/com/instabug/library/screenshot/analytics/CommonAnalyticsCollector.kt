/*
 * Keeps one running ScreenshotAnalytics tally that is fed by subscribed events. Capture errors,
 * successful captures and drops update its counters, and a reset event replaces it with a fresh
 * tally. Readers get a snapshot through analytics.
 */
package com.instabug.library.screenshot.analytics

import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.util.InstabugSDKLogger

/**
 * The common analytics collector contains a list of known analytics that
 *  ALL products are interested in at the current time
 */
internal class CommonAnalyticsCollector : ScreenshotsAnalyticsHolder, Subscriber<AnalyticsEvent> {

    private var screenshotAnalytics = ScreenshotAnalytics()

    /**
     * Returns a copy, so callers may add or change entries without touching the live counters.
     */
    override val analytics: ScreenshotAnalytics
        get() = screenshotAnalytics.copy()

    override fun onNewEvent(event: AnalyticsEvent) {
        when (event) {
            is AnalyticsEvent.CaptureError -> {
                screenshotAnalytics.onScreenshotCaptureError(event.errorCode)
            }
            is AnalyticsEvent.ScreenshotEvent.CaptureSucceeded -> {
                screenshotAnalytics.onScreenShotSuccessfullyCaptured()
            }
            is AnalyticsEvent.ScreenshotEvent.Dropped -> {
                screenshotAnalytics.onScreenShotDropped()
            }
            is AnalyticsEvent.Reset -> {
                // Swaps in a new object instead of zeroing the counters, so copies already handed
                // out keep their values.
                screenshotAnalytics = ScreenshotAnalytics()
            }
            else -> InstabugSDKLogger.v(
                DEBUG_TAG,
                "CommonAnalyticsCollector tracks all relevant events"
            )
        }
    }
}

private const val DEBUG_TAG = "IBG-Core"
