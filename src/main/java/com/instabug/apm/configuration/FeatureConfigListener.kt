package com.instabug.apm.configuration

import org.json.JSONObject

/**
 * Takes its part of the APM section of the features response, or resets it.
 */
interface FeatureConfigListener {
    /**
     * json may be null; PreferencesApmConfiguration then resets its part.
     */
    fun parse(json: JSONObject?)
    fun reset()
}
