package com.instabug.library.sessionV3.manager

import com.instabug.library.SessionManager
import com.instabug.library.settings.SettingsManager

/**
 * The running V3 session: the core's running session. The core starts its sessions only when the
 * app comes to the foreground (it posts V3StartedInForeground for each), so none is a background
 * start.
 */
object V3SessionManager {

    class V3Session(val id: String, val startTime: StartTime, val partialId: UInt)

    class StartTime(val millis: Long, private val background: Boolean) {
        fun isBackgroundStart() = background
    }

    @JvmStatic
    fun getCurrentSession(): V3Session? = SessionManager.getInstance().runningSession?.let {
        V3Session(it.id, StartTime(it.startTime, background = false), SettingsManager.getInstance().sessionsCount.toUInt())
    }
}
