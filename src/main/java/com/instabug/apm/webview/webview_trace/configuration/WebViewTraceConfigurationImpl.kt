/*
 * Stores the web view trace settings as properties delegated to preference objects from the
 * factory, each with its own key and default. The request and store limits pass through
 * limitApplier on every read, while the setters store raw values. isWebViewTraceEnabled combines
 * the APM switches with the stored feature flag and an in-memory ready flag. reset clears all six
 * preferences but leaves ready alone.
 */
package com.instabug.apm.webview.webview_trace.configuration

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.configuration.PreferencePropertyFactory
import com.instabug.library.util.LimitConstraintApplier

internal class WebViewTraceConfigurationImpl(
    private val apmConfig: ApmConfiguration,
    private val limitApplier: LimitConstraintApplier,
    preferencePropertyFactory: PreferencePropertyFactory
) : WebViewTraceConfiguration {

    private val featureEnabledPreference = preferencePropertyFactory.create("key_web_view_trace_feature_enabled", false)
    private val requestLimitPreference = preferencePropertyFactory.create("key_web_view_trace_request_limit", 200)
    private val storeLimitPreference = preferencePropertyFactory.create("key_web_view_trace_store_limit", 1000)
    private val maxCallbackThresholdPreference = preferencePropertyFactory.create("key_web_view_trace_max_callback_threshold", 2000)
    private val partialViewEnabledPreference = preferencePropertyFactory.create("key_web_view_trace_partial_feature_enabled", false)
    private val partialViewPercentagePreference = preferencePropertyFactory.create("key_web_view_trace_partial_view_percentage", .75f)

    /**
     * Reads and writes of these properties go through the preference objects above, so they share
     * storage with the clear calls in reset.
     */
    private var _requestLimit: Int by requestLimitPreference
    private var _storeLimit: Int by storeLimitPreference
    private var _maxCallbackThresholdMs: Int by maxCallbackThresholdPreference
    private var _featureEnabled: Boolean by featureEnabledPreference
    private var _partialViewEnabled: Boolean by partialViewEnabledPreference
    private var _partialViewPercentage: Float by partialViewPercentagePreference
    /**
     * Kept only in memory. It starts true on each new instance and is changed only by setReady.
     */
    private var ready: Boolean = true

    override fun setPartialViewPercentage(percentage: Float) {
        this._partialViewPercentage = percentage
    }

    /**
     * For example, a stored 5000 is returned only as far as limitApplier's constraints allow. The
     * stored value itself stays 5000.
     */
    override fun requestLimit(): Int = limitApplier.applyConstraints(_requestLimit)

    /**
     * Unlike the limits, the threshold is returned with no constraint applied.
     */
    override fun callbackThresholdMs(): Int = this._maxCallbackThresholdMs

    override fun partialPercentage(): Float = this._partialViewPercentage

    override fun setFeatureEnabled(enabled: Boolean) {
        this._featureEnabled = enabled
    }

    override fun isFeatureEnabled(): Boolean = this._featureEnabled

    override fun setRequestLimit(limit: Int) {
        this._requestLimit = limit
    }

    override fun setStoreLimit(limit: Int) {
        this._storeLimit = limit
    }

    override fun setMaxCallbackThresholdMs(thresholdMs: Int) {
        this._maxCallbackThresholdMs = thresholdMs
    }

    override fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun isReady(): Boolean = this.ready

    override fun setPartialViewEnabled(enabled: Boolean) {
        this._partialViewEnabled = enabled
    }

    override fun isPartialViewEnabled(): Boolean = this._partialViewEnabled

    override fun isWebViewTraceEnabled(): Boolean {
        // All four must be true. Evaluation stops at the first false, so the feature flag and
        // ready are not read when APM or screen loading is off.
        return apmConfig.isApmEnabled() && apmConfig.isScreenLoadingEnabled() &&
            this.isFeatureEnabled() && this.isReady()
    }

    override fun storeLimit(): Int = limitApplier.applyConstraints(_storeLimit)

    override fun reset() {
        featureEnabledPreference.clear()
        requestLimitPreference.clear()
        storeLimitPreference.clear()
        maxCallbackThresholdPreference.clear()
        partialViewEnabledPreference.clear()
        partialViewPercentagePreference.clear()
    }
}
