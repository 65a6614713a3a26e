package com.instabug.library.sessioncontroller

import com.instabug.library.SessionManager
import com.instabug.library.core.InstabugCore
import com.instabug.library.model.v3Session.SessionEvent
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.util.InstabugSDKLogger

/**
 * Public entry points for starting and ending sessions by hand. Every call only logs an error and
 * returns unless the manual control flag is on.
 */
internal object ManualSessionController {
    /**
     * Fetched on each access, so a config update applies to the next call.
     */
    private val controlConfig: ControlConfig
        get() = ControlConfigProvider.getControlConfig()

    /**
     * Starts a manual session.
     * If a session is already in progress or {@link #isManualSessionControlEnabled()} is {@code false}, it is ignored!
     */
    @JvmStatic
    fun startManualSession() {
        if (!isManualSessionControlEnabled) {
            logError("Manual session control feature is disabled, start a new session call is ignored!")
            return
        }

        // Only one session may run at a time; a start during a running session is rejected rather
        // than replacing it.
        if (InstabugCore.getRunningSession() != null) {
            logError("Current session must end before starting a new one, start a new session call is ignored!")
            return
        }
        // The legacy SessionManager and the V3 pipeline are both told, keeping them in step. Both
        // get true, unlike the automatic start in ManualSessionControlConfig, which uses the
        // defaults.
        SessionManager.getInstance().startSession(true)
        SessionV3Manager.handleEvent(SessionEvent.Start(true))
    }

    /**
     * Ends the currently running session.
     * A running session has to be ended with this method before {@link #startManualSession()} can start a new one.
     * If there was no session running or {@link #isManualSessionControlEnabled()} is {@code false}, it is ignored!
     */
    @JvmStatic
    fun endManualSession() {
        if (!isManualSessionControlEnabled) {
            logError("Manual session control feature is disabled, end a session call is ignored!")
            return
        }

        if (InstabugCore.getRunningSession() == null) {
            logError("There is no running session to end, end a session call is ignored!")
            return
        }
        SessionManager.getInstance().endSession()
        SessionV3Manager.handleEvent(SessionEvent.Stop())
    }


    @get:JvmStatic
    val isManualSessionControlEnabled: Boolean
        get() = controlConfig.isControlSessionManuallyEnabled

    private fun logError(message: String) {
        InstabugSDKLogger.e("IBG-Core", message)
    }
}
