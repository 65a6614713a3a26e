/*
 * Turns a remote feature-configuration JSON object into app-flow settings held by the given
 * AppFlowConfiguration. When the object has a "traces" key, its enabled flag and limits are
 * written into the provider. When the key is absent, the provider is reset instead. Any exception
 * thrown while parsing is reported and logged rather than thrown to the caller.
 */
package com.instabug.apm.appflow.configuration

import com.instabug.apm.configuration.FeatureConfigListener
import com.instabug.apm.logger.APMLogger
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import org.json.JSONObject

internal class AppFlowConfigParser(private val provider: AppFlowConfiguration) :
    FeatureConfigListener {

    override fun reset() {
        provider.reset()
    }

    /**
     * A null json is ignored entirely: nothing is written and nothing is reset.
     */
    override fun parse(json: JSONObject?) {
        json?.let {
            // The provider may already be partly updated when a failure is caught here, because no
            // earlier values are restored.
            runCatching {
                when {
                    it.has(TRACES) -> parseTraces(it)
                    else -> {
                        handleNullConfig()
                    }
                }
            }.onFailure { throwable ->
                val errorMessage = null.constructErrorMessage(throwable)
                InstabugCore.reportError(throwable, errorMessage)
                InstabugSDKLogger.e(IBG_CORE_TAG, errorMessage, throwable)
            }
        }
    }

    /**
     * Runs when the payload lacks a "traces" key, so stored app-flow settings are cleared rather
     * than kept from an earlier payload.
     */
    private fun handleNullConfig() {
        APMLogger.logSDKProtected(KEY_CONFIGURATION_ERROR)
        reset()
    }

    private fun parseTraces(json: JSONObject) {
        // optJSONObject gives null when "traces" is not a JSON object (for example a string), so
        // such a payload changes nothing.
        val traces = json.optJSONObject(TRACES) ?: return

        // A missing or non-boolean "enabled" counts as disabled.
        val areTracesEnabled = traces.optBoolean(ENABLED, false)
        provider.featureEnabled = areTracesEnabled

        if (!areTracesEnabled) {
            reset()
        } else {
            parseTraceLimits(traces)
        }
    }

    private fun parseTraceLimits(traces: JSONObject) {
        with(traces) {
            // Missing keys take these defaults, which match the preference defaults in
            // AppFlowConfigStore. For example, an absent limit_per_request stores 200. Values are
            // stored as sent, and limit constraints are applied only on read.
            provider.attributesEnabled = optBoolean(ATTRIBUTES_ENABLED, true)
            provider.requestLimit = optInt(REQUEST_LIMIT, 200)
            provider.storeLimit = optInt(TRACES_STORE_LIMIT, 1000)
            provider.attributesStoreLimit = optInt(ATTRIBUTES_STORE_LIMIT, 5)
            provider.idlingTimeThresholdMs = optInt(IDLING_TIME_THRESHOLD_MS, 60_000)
        }
    }

    companion object {
        private const val IBG_CORE_TAG = "IBG-Core"
        private const val TRACES = "traces"
        private const val KEY_CONFIGURATION_ERROR =
            "Can't parse app flow configurations, object is null."
        private const val ENABLED = "enabled"
        private const val ATTRIBUTES_ENABLED = "attributes_enabled"
        private const val REQUEST_LIMIT = "limit_per_request"
        private const val ATTRIBUTES_STORE_LIMIT = "store_attributes_limit"
        private const val TRACES_STORE_LIMIT = "store_limit"
        private const val IDLING_TIME_THRESHOLD_MS = "idling_time_threshold_ms"
    }
}
