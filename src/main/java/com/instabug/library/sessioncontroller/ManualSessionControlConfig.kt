package com.instabug.library.sessioncontroller

import com.instabug.library.SessionManager
import com.instabug.library.core.InstabugCore
import com.instabug.library.model.v3Session.SessionEvent
import com.instabug.library.sessionV3.di.SessionServiceLocator
import com.instabug.library.sessionV3.manager.SessionV3Manager
import org.json.JSONObject

internal object ManualSessionControlConfig : ControlConfig {

    /**
     * Stored in preferences under "ibg_control_session_manually" and defaults to false.
     */
    private val controlSessionManuallyDelegate =
        SessionServiceLocator.preferencesDelegate(
            key = "ibg_control_session_manually",
            defaultValue = false
        )

    private var controlSessionManuallyEnabledValue by controlSessionManuallyDelegate

    override val isControlSessionManuallyEnabled: Boolean
        get() = controlSessionManuallyEnabledValue


    fun setControlSessionManuallyEnabled(enabled: Boolean) {
        controlSessionManuallyEnabledValue = enabled
    }

    /**
     * Update the config with the provided json.
     *
     * @param sessionControlJson the JSON to read the session control flag from.
     */
    override fun updateFromJson(sessionControlJson: JSONObject?) {
        // A null JSON object or a missing key both mean disabled.
        val controlSessionManualEnabled: Boolean =
            sessionControlJson?.optBoolean("control_session_manually", false) ?: false

        // Previous value, used to detect a change.
        val wasControlSessionManualEnabled = isControlSessionManuallyEnabled

        // Saved before acting, so endManualSession below already sees manual control on and passes
        // its own flag check.
        setControlSessionManuallyEnabled(controlSessionManualEnabled)

        // Manual control was disabled and now it's enabled, end the current session.
        if (controlSessionManualEnabled != wasControlSessionManualEnabled
            && !wasControlSessionManualEnabled
            && InstabugCore.getRunningSession() != null
        ) {
            // Switching to manual control ends the automatically started session so the host app
            // decides when the next one begins.
            ManualSessionController.endManualSession()
        } else if ( // Manual control was enabled and now it's disabled, start a session automatically.
            controlSessionManualEnabled != wasControlSessionManualEnabled
            && wasControlSessionManualEnabled
            && InstabugCore.getRunningSession() == null
        ) {
            // Switching back to automatic with nothing running starts a session, so tracking
            // resumes without a host call.
            SessionManager.getInstance().startAutomaticSession()
            SessionV3Manager.handleEvent(SessionEvent.Start())
        }
    }
}
