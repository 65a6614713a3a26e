package com.instabug.apm.screenloading.validator

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.sanitization.Validator

/**
 * Validation logic for end screen loading operation
 *
 * Validates the following conditions in order:
 * 1. APM feature must be available
 * 2. APM must be enabled
 * 3. Screen Loading feature must be available
 * 4. Screen Loading must be enabled
 * 5. Auto UI Traces must be enabled
 * 6. End Screen Loading feature must be available
 *
 * @property logger Logger instance for validation errors
 * @see Validator
 */
internal class EndScreenLoadingValidator(
    private val apmConfigurationProvider: ApmConfiguration,
    private val logger: InternalLogger
) : Validator {

    /**
     * Any item other than Unit makes this cast throw a ClassCastException. The item itself is
     * never read; only configuration decides the result.
     */
    override fun validate(item: Any): Boolean {
        return validateItem(item as Unit)
    }

    fun validateItem(item: Unit): Boolean {
        // Conditions are checked in order and only the first failing one is logged, so reordering
        // them changes which message appears. Every "feature available" failure shares one
        // message, while each disabled switch gets its own.
        val errorMessage = when {
            !apmConfigurationProvider.isApmFeatureAvailable() -> {
                INVALID_FEATURE_MESSAGE
            }

            !apmConfigurationProvider.isApmEnabled() -> {
                "endScreenLoading wasn't called. Please make sure to enable " +
                    "APM first by following the instructions at this link: https://docs.reportly.example/reference#enable-or-disable-apm"
            }

            !apmConfigurationProvider.isScreenLoadingFeatureAvailable() -> {
                INVALID_FEATURE_MESSAGE
            }

            !apmConfigurationProvider.isScreenLoadingEnabled() -> {
                "endScreenLoading wasn't called as Screen Loading seems to be disabled. Please make sure to enable " +
                    "Screen Loading first by following the instructions at this link: https://docs.reportly.example/reference/enable-or-disable-screen-loading"
            }
            !apmConfigurationProvider.isAutoUiTraceEnabled() -> {
                "endScreenLoading wasn't called as Auto UI Traces seems to be disabled. Please make sure to enable " +
                "Auto UI Traces first by following the instructions at this link: https://docs.reportly.example/reference#enable-or-disable-auto-ui-traces"
            }
            !apmConfigurationProvider.isEndScreenLoadingFeatureAvailable() -> {
                INVALID_FEATURE_MESSAGE
            }

            else -> {
                return true
            }
        }
        return logError(errorMessage)
    }

    private fun logError(message: String): Boolean {
        logger.error(message)
        return false
    }

    internal companion object {
        private const val INVALID_FEATURE_MESSAGE =
            "endScreenLoading wasn\u2019t called as the feature seems to be disabled for your Reportly company account. Please contact support for more information."
    }
}
