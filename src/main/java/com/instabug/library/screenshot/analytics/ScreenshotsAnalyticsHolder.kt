/*
 * Gives access to a ScreenshotAnalytics through its analytics property.
 */
package com.instabug.library.screenshot.analytics

internal interface ScreenshotsAnalyticsHolder {
    val analytics: ScreenshotAnalytics
}
