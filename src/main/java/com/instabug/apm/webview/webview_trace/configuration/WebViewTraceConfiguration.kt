/*
 * Declares paired reads and writes of the web-view trace settings: feature and readiness flags,
 * request and store limits, a callback threshold in milliseconds, partial-view sampling, and a
 * reset.
 */
package com.instabug.apm.webview.webview_trace.configuration

interface WebViewTraceConfiguration {
    fun isFeatureEnabled(): Boolean
    fun setFeatureEnabled(enabled: Boolean)
    fun isWebViewTraceEnabled(): Boolean
    fun setReady(ready: Boolean)
    fun requestLimit(): Int
    fun setRequestLimit(limit: Int)
    fun storeLimit(): Int
    fun setStoreLimit(limit: Int)
    fun callbackThresholdMs(): Int
    fun setMaxCallbackThresholdMs(thresholdMs: Int)
    fun isPartialViewEnabled(): Boolean
    fun setPartialViewEnabled(enabled: Boolean)
    fun partialPercentage(): Float
    fun setPartialViewPercentage(percentage: Float)
    fun reset()
}
