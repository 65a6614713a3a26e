/*
 * Holds the compose-span switches and the request and store limits, with setters for the limits,
 * initialization and a reset.
 */
package com.instabug.apm.compose.compose_spans.configuration

/** The compose-span settings from the backend. */
interface ComposeConfigurationProvider {
    var featureEnabled: Boolean
    var composeCustomLayoutBEEnabled: Boolean
    fun isEnabled(): Boolean
    fun getRequestLimit(): Int
    fun getStoreLimit(): Int
    fun setRequestLimit(limit: Int)
    fun setStoreLimit(limit: Int)
    fun setInitialized(initialized: Boolean)
    fun reset()
}
