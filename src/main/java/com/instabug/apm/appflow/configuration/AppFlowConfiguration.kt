/*
 * Holds the app-flow switches and limits; AppFlowManager checks isFeatureAvailable before
 * starting, ending or editing a flow.
 */
package com.instabug.apm.appflow.configuration

/** The app-flow settings from the backend. */
interface AppFlowConfiguration {
    var featureEnabled: Boolean
    var attributesEnabled: Boolean
    var requestLimit: Int
    var storeLimit: Int
    var attributesStoreLimit: Int
    var idlingTimeThresholdMs: Int
    val isFeatureAvailable: Boolean
    fun reset()
}
