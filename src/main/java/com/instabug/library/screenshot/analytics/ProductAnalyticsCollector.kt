/*
 * Counts error codes caused by configuration for the active product and merges them into
 * screenshot analytics read from another holder. On each configuration-changed event it compares
 * the current feature flags with the last seen values. It bumps an error code only when a flag
 * turns from on to off. A reset event clears the counts and sets every remembered flag back to on.
 */
package com.instabug.library.screenshot.analytics

import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.visualusersteps.ReproConfigurationsProvider
import java.util.concurrent.atomic.AtomicInteger

/**
 * The product analytics collector simply adds the error codes
 *  that are encountered by the active product during the current
 *  session.
 */
internal class ProductAnalyticsCollector(
    private val analyticsHolder: ScreenshotsAnalyticsHolder,
    private val reproConfigurations: ReproConfigurationsProvider
) : ScreenshotsAnalyticsHolder, Subscriber<AnalyticsEvent> {

    /**
     * Keeps one count per error code in insertion order. Its AtomicInteger objects are put into
     * the returned analytics by reference through adjustErrorCodes.
     */
    val productErrors: MutableMap<String, AtomicInteger> = linkedMapOf()

    /**
     * Last seen flag values. They all start as on, so a feature that is already off at the first
     * check is counted once.
     */
    private var previousIsFeatureAvailable = true
    private var previousReproStepsEnabled = true
    private var previousReproScreenshotsEnabled = true
    private var previousReproScreenshotsAvailable = true

    private fun updateFeatureState(
        currentFeatureState: Boolean,
        previousFeatureState: Boolean,
        errorCode: String
    ): Boolean {
        // Counts only the on-to-off edge. With previous true and current false, the code's count
        // goes from 0 to 1; staying off on later calls adds nothing. The returned current state is
        // what callers store as the new previous value.
        if (currentFeatureState.not() && previousFeatureState) {
            val errorCount = productErrors.getOrPut(errorCode) { AtomicInteger() }
            errorCount.incrementAndGet()
        }
        return currentFeatureState
    }

    override val analytics: ScreenshotAnalytics
        get() {
            /* toggling between collecting or not collecting the products' analytics data */
            val analytics =
                if (reproConfigurations.isReproScreenshotsEnabled()) analyticsHolder.analytics else ScreenshotAnalytics()
            return analytics.apply {
                adjustErrorCodes(productErrors)
            }
        }

    fun handleConfigurations() {
        previousIsFeatureAvailable = updateFeatureState(
            InstabugCore.isFeatureAvailable("REPRO_STEPS"),
            previousIsFeatureAvailable, "587"
        )
        previousReproStepsEnabled = updateFeatureState(
            reproConfigurations.isReproStepsEnabledSDK(),
            previousReproStepsEnabled,
            adjustReproStepsDisabledSDKErrorCodes(reproConfigurations.reproProxyAuthId)

        )
        // The screenshots-disabled code is counted only while repro steps are enabled. Turning
        // both off in one change therefore records only the steps code.
        if (previousReproStepsEnabled) {
            updateFeatureState(
                reproConfigurations.isReproScreenShotsEnabledSDK(),
                previousReproScreenshotsEnabled,
                adjustScreenShotDisabledSDKErrorCodes(reproConfigurations.reproProxyAuthId)
            )
        }
        // The screenshots flag is remembered even when its check was skipped. Re-enabling steps
        // later therefore doesn't count an earlier screenshots switch-off.
        previousReproScreenshotsEnabled = reproConfigurations.isReproScreenShotsEnabledSDK()
        previousReproScreenshotsAvailable = updateFeatureState(
            reproConfigurations.isReproScreenshotsAvailable(),
            previousReproScreenshotsAvailable,
            adjustRSADisabledBEErrorCodes(reproConfigurations.reproProxyAuthId)
        )
    }

    override fun onNewEvent(event: AnalyticsEvent) {
        when (event) {
            is AnalyticsEvent.ScreenshotEvent.OnConfigurationChanged -> {
                handleConfigurations()
            }
            is AnalyticsEvent.Reset -> {
                productErrors.clear()
                previousIsFeatureAvailable = true
                previousReproStepsEnabled = true
                previousReproScreenshotsEnabled = true
                previousReproScreenshotsAvailable = true
            }
            else -> { /* Other events won't impact configuration errors analytics */
            }
        }
    }

    /**
     * Each of these helpers picks its first code only when reproProxyAuthId equals 1; any other
     * value picks the second code.
     */
    private fun adjustRSADisabledBEErrorCodes(authId: Int): String =
        if (authId == 1) "5851" else "5852"

    private fun adjustReproStepsDisabledSDKErrorCodes(authId: Int): String =
        if (authId == 1) "5881" else "5882"

    private fun adjustScreenShotDisabledSDKErrorCodes(authId: Int): String =
        if (authId == 1) "5861" else "5862"
}
