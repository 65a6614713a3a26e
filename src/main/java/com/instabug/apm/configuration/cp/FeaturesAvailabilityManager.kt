package com.instabug.apm.configuration.cp

import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.screenloading.di.ScreenLoadingServiceLocator

internal object FeaturesAvailabilityManager {

    /**
     * Volatile so that a listener set on one thread is seen by notifications on another.
     */
    @Volatile
    private var featuresChangeListener: FeaturesChangeListener? = null

    /**
     * Notify the features change listener with updated features' availabilities
     */
    @JvmStatic
    fun notifyFeaturesChanged() {
        // All three flags are read from the current configuration at call time, so the listener
        // receives one snapshot of them.
        val configuration = ApmServiceLocator.apmConfiguration
        val apmFeaturesAvailability = APMFeaturesAvailability(
            isW3CExternalTraceIdAvailable = configuration.isW3CExternalTraceIdAvailable,
            shouldAttachGeneratedHeader = configuration.shouldAttachGeneratedHeader,
            shouldAttachCapturedHeader = configuration.shouldAttachCapturedHeader
        )
        // With no listener registered, the change is dropped and not replayed later.
        featuresChangeListener?.invoke(apmFeaturesAvailability)
    }

    /**
     * Call the given [callback] with the availability of a specific feature determined
     * by the [feature] param and the [apiName] param.
     * The [callback] registered to be executed on the [ApmServiceLocator.featuresExecutor]
     */
    fun checkFeatureAsync(feature: String, apiName: String, callback: FeatureAvailabilityCallback) {
        // Resolution runs on the features executor, so the callback runs on that thread, never the
        // caller's.
        ApmServiceLocator.featuresExecutor.execute {
            callback.invoke(resolveFeatureAvailability(feature, apiName))
        }
    }

    /**
     * Register a features change listener to get notified when the enablement/disablement of any APM feature is changed
     */
    @JvmStatic
    fun setFeaturesChangeListener(listener: FeaturesChangeListener) {
        featuresChangeListener = listener
    }


    /**
     * Returns the availability of a specific feature determined by the [feature] param and the [apiName] param.
     */
    fun isFeatureAvailable(feature: String, apiName: String): Boolean {
        // Runs synchronously on the caller's thread, unlike checkFeatureAsync.
        return resolveFeatureAvailability(feature, apiName)
    }

    // Unknown features are reported as unavailable
    private fun resolveFeatureAvailability(feature: String, apiName: String): Boolean {
        return when (feature) {
            "w3c_external_trace_id" -> ApmServiceLocator.apmConfiguration.isW3CExternalTraceIdAvailable

            "w3c_generated_header_attaching" -> ApmServiceLocator.apmConfiguration.shouldAttachGeneratedHeader

            "w3c_captured_header_attaching" -> ApmServiceLocator.apmConfiguration.shouldAttachCapturedHeader

            "screen_loading" -> {
                // Only screen loading takes apiName into account; the W3C features ignore it.
                ScreenLoadingServiceLocator.featuresAvailability.isAvailable(apiName)
            }

            else -> false
        }
    }
}
