/*
 * Applies a JSON configuration block to a ComposeConfigurationProvider, acting as a
 * FeatureConfigListener. parse looks for a "composables" object, copies its enabled flag into the
 * provider and then either copies the layout flag and both limits, or resets the provider when the
 * feature is off. If the key is absent, the provider is reset as well. Any Throwable raised while
 * parsing is reported and logged, so it never reaches the caller.
 */
package com.instabug.apm.compose.compose_spans.configuration

import com.instabug.apm.configuration.FeatureConfigListener
import com.instabug.apm.logger.APMLogger
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import org.json.JSONObject

internal class ComposeSpansConfigurationParser(
    private val composeConfigurationProvider: ComposeConfigurationProvider
) : FeatureConfigListener {

    /**
     * A null jsonObject leaves the provider untouched; only a non-null object lacking
     * "composables" triggers a reset.
     */
    override fun parse(jsonObject: JSONObject?) {
        try {
            jsonObject?.let {
                if (jsonObject.has(KEY_COMPOSABLES)) {
                    parseComposables(jsonObject)
                } else {
                    onNullConfiguration()
                }
            }
        } catch (t: Throwable) {
            // The error is both sent to InstabugCore.reportError and written to the SDK log under
            // the "IBG-Core" tag.
            val errorMessage = constructErrorMessage(null, t)
            InstabugCore.reportError(t, errorMessage)
            InstabugSDKLogger.e("IBG-Core", errorMessage, t)
        }
    }

    override fun reset() {
        composeConfigurationProvider.reset()
    }

    private fun onNullConfiguration() {
        APMLogger.logSDKProtected("Can't parse compose spans configurations, object is null.")
        reset()
    }

    private fun parseComposables(jsonObject: JSONObject) {
        // If "composables" is present but is not a JSON object, optJSONObject yields null and
        // nothing is applied or reset.
        jsonObject.optJSONObject(KEY_COMPOSABLES)?.also {
            // A missing or non-boolean "enabled" counts as false, which sends control to reset().
            val enabled = it.optBoolean(KEY_FEATURE_ENABLED, false)
            composeConfigurationProvider.featureEnabled = enabled
            if (!enabled) {
                // reset() runs after featureEnabled was assigned, so the provider's reset decides
                // the final stored state.
                reset()
            } else {
                applyLimits(it)
            }
        }
    }

    private fun applyLimits(jsonObject: JSONObject) {
        composeConfigurationProvider.apply {
            // Absent keys fall back to true for the layout flag, 200 for the per-request limit and
            // 1000 for the store limit.
            composeCustomLayoutBEEnabled = jsonObject.optBoolean(KEY_CUSTOM_IBG_COMPOSE_LAYOUT, true)
            setRequestLimit(jsonObject.optInt(KEY_REQUEST_LIMIT, DEFAULT_REQUEST_LIMIT))
            setStoreLimit(jsonObject.optInt(KEY_STORE_LIMIT, DEFAULT_STORE_LIMIT))
        }
    }


    companion object {
        private const val KEY_COMPOSABLES = "composables"
        private const val KEY_FEATURE_ENABLED = "enabled"
        private const val KEY_CUSTOM_IBG_COMPOSE_LAYOUT = "custom_ibg_compose_layout_enabled"
        private const val KEY_REQUEST_LIMIT = "limit_per_request"
        private const val KEY_STORE_LIMIT = "store_limit"
        private const val DEFAULT_REQUEST_LIMIT = 200
        private const val DEFAULT_STORE_LIMIT = 1000

    }

}
