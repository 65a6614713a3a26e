/*
 * Closed set of events that analytics collectors receive: screenshot lifecycle events, a capture
 * error carrying its code, and a reset.
 */
package com.instabug.library.screenshot.analytics

sealed class AnalyticsEvent {

    sealed class ScreenshotEvent : AnalyticsEvent() {
        object OnConfigurationChanged : ScreenshotEvent()
        object CaptureSucceeded : ScreenshotEvent()
        object Dropped : ScreenshotEvent()
    }

    class CaptureError(val errorCode: String) : AnalyticsEvent()

    object Reset : AnalyticsEvent()
}
