package com.instabug.library.visualusersteps

import com.instabug.library.screenshot.analytics.AnalyticsEvent
import com.instabug.library.screenshot.analytics.ScreenshotsAnalyticsEventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides whether repro steps and their screenshots are captured, from every product's settings.
 */
class ReproCapturingProxy {

    // Per product auth id: repro steps on, repro screenshots on.
    private val states = ConcurrentHashMap<Int, Pair<Boolean, Boolean>>()

    /**
     * The event is posted on every call, even when the pair is unchanged.
     */
    fun evaluate(provider: ReproConfigurationsProvider) {
        // A product's later evaluation replaces its earlier pair.
        states[provider.reproProxyAuthId] = provider.isReproStepsEnabled to provider.isReproScreenshotsEnabled
        // The products' screenshot analytics count the features that this change turned off.
        ScreenshotsAnalyticsEventBus.post(AnalyticsEvent.ScreenshotEvent.OnConfigurationChanged)
    }
}
