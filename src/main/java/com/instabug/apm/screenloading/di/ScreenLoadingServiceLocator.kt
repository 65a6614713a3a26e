package com.instabug.apm.screenloading.di

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.di.ApmServiceLocator

internal object ScreenLoadingServiceLocator {
    /**
     * Built on first use over the shared APM configuration.
     */
    val featuresAvailability by lazy { ScreenLoadingFeaturesAvailability(ApmServiceLocator.apmConfiguration) }
}

/**
 * Screen loading is available to an API when APM, screen loading and auto UI traces are all on.
 */
internal class ScreenLoadingFeaturesAvailability(private val configuration: ApmConfiguration) {
    fun isAvailable(apiName: String): Boolean = with(configuration) {
        (isScreenLoadingEnabled() && isAutoUiTraceEnabled()).also {
            if (!it) ApmServiceLocator.logger.debug("$apiName: screen loading is not available")
        }
    }
}
