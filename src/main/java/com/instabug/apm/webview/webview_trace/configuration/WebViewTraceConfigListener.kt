/*
 * Reads the webviews section under ui in the feature configuration JSON and writes it into the web
 * view trace configuration. A missing payload or section is logged and resets the stored settings.
 * A disabled section stores the flag and then resets. An enabled one writes each limit, using the
 * same defaults as the stored preferences. Failures while applying are reported and logged instead
 * of thrown.
 */
package com.instabug.apm.webview.webview_trace.configuration

import com.instabug.apm.configuration.FeatureConfigListener
import com.instabug.apm.logger.APMLogger
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import org.json.JSONObject

internal class WebViewTraceConfigListener(
    private val configurationProvider: WebViewTraceConfiguration
) : FeatureConfigListener {

    override fun parse(json: JSONObject?) {
        // Null json, a missing ui object, or a webviews value that is absent or not an object all
        // leave this null.
        val webviewConfig = json?.optJSONObject(KEY_UI)?.optJSONObject(KEY_WEBVIEWS)
        if (webviewConfig == null) {
            resetOnNullConfig()
            return
        }

        // Setters that ran before an exception keep their new values. Only the failing step and
        // those after it are skipped.
        runCatching { applyFeatureConfig(webviewConfig) }.exceptionOrNull()?.let { error ->
            val msg = constructErrorMessage(null, error)
            InstabugCore.reportError(error, msg)
            InstabugSDKLogger.e("IBG-Core", msg, error)
        }
    }

    private fun applyFeatureConfig(json: JSONObject) {
        // A missing or non-boolean enabled key counts as disabled.
        val enabled = json.optBoolean(KEY_ENABLED, false)
        configurationProvider.setFeatureEnabled(enabled)
        if (enabled) {
            applyLimits(json)
        } else {
            // reset clears every stored preference, including the flag just set, so reads fall
            // back to the default of false.
            reset()
        }
    }

    private fun applyLimits(json: JSONObject) {
        // Defaults apply per key. For example, a section with only enabled true stores 200, 1000,
        // 2000 ms, partial view off and 0.75.
        configurationProvider.setRequestLimit(json.optInt(KEY_LIMIT_PER_REQUEST, 200))
        configurationProvider.setStoreLimit(json.optInt(KEY_STORE_LIMIT, 1000))
        configurationProvider.setMaxCallbackThresholdMs(
            json.optInt(
                KEY_MAX_CALLBACK_THRESHOLD_MS,
                2000
            )
        )
        configurationProvider.setPartialViewEnabled(json.optBoolean(KEY_PARTIAL_ENABLED, false))
        // The JSON number is read as a Double and narrowed to Float for storage.
        configurationProvider.setPartialViewPercentage(json.optDouble(KEY_PARTIAL_PERCENTAGE, .75).toFloat())
    }

    private fun resetOnNullConfig() {
        APMLogger.logSDKProtected("Can't parse WebViews configurations, object is null.")
        reset()
    }

    override fun reset() {
        configurationProvider.reset()
    }

    companion object {
        private const val KEY_UI = "ui"
        private const val KEY_WEBVIEWS = "webviews"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_LIMIT_PER_REQUEST = "limit_per_request"
        private const val KEY_STORE_LIMIT = "store_limit"
        private const val KEY_MAX_CALLBACK_THRESHOLD_MS = "max_callback_threshold_ms"
        private const val KEY_PARTIAL_ENABLED = "partial_enabled"
        private const val KEY_PARTIAL_PERCENTAGE = "partial_percentage"
    }
}
