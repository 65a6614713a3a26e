/*
 * Keeps the raw APM section as a JSON string in one preference and parses it again on every getter
 * call, so each answer reflects the last parse or reset. The flags nest: the W3C header flags need
 * the W3C flag, which needs the top-level flag. The screen-loading and UI-trace flags are combined
 * with the top-level flag only in their enabled getters, while the screen-loading availability
 * getters read their own section alone.
 */
package com.instabug.apm.configuration

import org.json.JSONObject

/**
 * Keeps the APM section of the features response in preferences and answers the APM-wide flags
 * from it, e.g. {"enabled": true, "ui_traces": {"enabled": true}}. Without a section every flag
 * is off.
 */
internal class PreferencesApmConfiguration(preferencePropertyFactory: PreferencePropertyFactory) :
    ApmConfiguration, FeatureConfigListener {

    private val configPreference = preferencePropertyFactory.create(KEY_APM_CONFIG, "{}")
    private var config: String by configPreference

    override fun parse(json: JSONObject?) {
        // A null section goes to reset() rather than being stored as text.
        json?.let { config = it.toString() } ?: reset()
    }

    override fun reset() = configPreference.clear()

    /**
     * Text that does not parse gives null instead of throwing, so every getter falls back to false
     * or its default. A null name returns the top-level object itself.
     */
    private fun section(name: String?): JSONObject? =
        runCatching { JSONObject(config) }.getOrNull()?.let { if (name == null) it else it.optJSONObject(name) }

    private fun flag(name: String?, key: String) = section(name)?.optBoolean(key, false) ?: false

    override fun isApmFeatureAvailable() = flag(null, "enabled")

    override fun isApmEnabled() = isApmFeatureAvailable()

    override fun isW3CExternalTraceIdAvailable() = isApmEnabled() && flag(W3C, "enabled")

    override fun getShouldAttachGeneratedHeader() = isW3CExternalTraceIdAvailable() && flag(W3C, "generated_header")

    override fun getShouldAttachCapturedHeader() = isW3CExternalTraceIdAvailable() && flag(W3C, "captured_header")

    override fun isScreenLoadingFeatureAvailable() = flag(SCREEN_LOADING, "enabled")

    override fun isScreenLoadingEnabled() = isApmEnabled() && isScreenLoadingFeatureAvailable()

    override fun isEndScreenLoadingFeatureAvailable() = flag(SCREEN_LOADING, "end_api_enabled")

    override fun isUiTraceEnabled() = isApmEnabled() && flag(UI_TRACES, "enabled")

    override fun isAutoUiTraceEnabled() = isUiTraceEnabled()

    /**
     * A missing section or key gives 100 traces per session, so {"ui_traces": {}} still yields
     * 100. The retention limit below falls back the same way to 1000.
     */
    override fun getMaxUiTracesPerSession() = section(UI_TRACES)?.optInt("limit_per_session", 100) ?: 100

    override fun getUiTraceRetentionLimit() = section(UI_TRACES)?.optLong("store_limit", 1000L) ?: 1000L

    private companion object {
        const val KEY_APM_CONFIG = "key_apm_configuration"
        const val W3C = "w3c_external_trace_id"
        const val SCREEN_LOADING = "screen_loading"
        const val UI_TRACES = "ui_traces"
    }
}
