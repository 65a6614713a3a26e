/*
 * Keeps at most one running session. startSession makes a session with a random UUID and the
 * current time, and adds one to the stored sessions count. endSession clears it. Both methods are
 * synchronized on the single lazily made instance.
 */
package com.instabug.library

import com.instabug.library.model.common.Session
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.extenstions.logVerbose
import java.util.UUID

/**
 * Starts and ends the SDK sessions: one at a time, counted in the settings.
 */
class SessionManager private constructor() {

    @Volatile
    var runningSession: Session? = null
        private set

    @Synchronized
    fun startSession(isManual: Boolean) {
        // A start while a session runs is ignored, so the sessions count grows once per session
        // rather than once per call.
        if (runningSession != null) return
        val settings = SettingsManager.getInstance()
        val session = Session(UUID.randomUUID().toString(), TimeUtils.currentTimeMillis())
        runningSession = session
        settings.sessionsCount = settings.sessionsCount + 1
        logVerbose("Session ${session.id} started (manual: $isManual)")
    }

    fun startAutomaticSession() = startSession(false)

    @Synchronized
    fun endSession() {
        // Ending when no session is running does nothing.
        val session = runningSession ?: return
        runningSession = null
        logVerbose("Session ${session.id} ended")
    }

    companion object {
        private val sessionManager by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = sessionManager
    }
}
