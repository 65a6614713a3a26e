/*
 * Declares what session control configuration offers and hands out its one implementation, the
 * ManualSessionControlConfig object.
 */
package com.instabug.library.sessioncontroller

import org.json.JSONObject

internal interface ControlConfig {
    val isControlSessionManuallyEnabled: Boolean
    fun updateFromJson(sessionControlJson: JSONObject?)
}

internal object ControlConfigProvider {
    fun getControlConfig(): ControlConfig = ManualSessionControlConfig
}
