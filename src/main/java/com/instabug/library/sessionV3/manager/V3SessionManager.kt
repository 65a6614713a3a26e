package com.instabug.library.sessionV3.manager

import com.instabug.library.settings.SettingsManager

/**
 * The running V3 session, as [SessionV3Manager] keeps it. That manager posts V3StartedInForeground
 * for every session it starts, so none is a background start.
 */
internal object V3SessionManager {

    class V3Session(val id: String, val startTime: StartTime, val partialId: UInt)

    class StartTime(val millis: Long, private val background: Boolean) {
        fun isBackgroundStart() = background
    }

    @JvmStatic
    fun getCurrentSession(): V3Session? = SessionV3Manager.runningSession?.let {
        // A new wrapper is made on each call. partialId is read now, so it can differ from the one
        // posted at start.
        V3Session(it.id, StartTime(it.startTime, background = false), SettingsManager.getInstance().sessionsCount.toUInt())
    }
}
