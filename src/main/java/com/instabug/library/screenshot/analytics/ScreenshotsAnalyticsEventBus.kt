package com.instabug.library.screenshot.analytics

import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus

/**
 * Carries the screenshot capture events to the analytics collectors.
 */
internal object ScreenshotsAnalyticsEventBus : InstabugEventBus<AnalyticsEvent>() {
    /** Counts the events that every product is interested in. */
    val commonAnalyticsCollector = CommonAnalyticsCollector().also { subscribe(it) }
}
