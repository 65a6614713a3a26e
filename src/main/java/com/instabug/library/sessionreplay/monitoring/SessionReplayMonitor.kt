/*
 * Declares the events and calls the monitor takes: config changes and errors are reported as
 * sealed events, logs and screenshots are reported by status code, and sessions by start and end.
 */
package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.model.SessionReplayLog

internal sealed class SessionReplayMonitoringEvent

/**
 * wasEnabledAtStart is filled from isSrEnabled() when the event is built from fetched
 * configurations.
 */
internal class SessionReplayConfigChanged(
    val configurations: SessionReplayConfigurations,
    val wasEnabledAtStart: Boolean
) : SessionReplayMonitoringEvent()

internal class SessionReplayError(val throwable: Throwable) : SessionReplayMonitoringEvent()

internal interface SessionReplayLoggingMonitor {
    fun onLogStatus(log: SessionReplayLog, status: Int)
    fun onScreenshotStatus(status: Int)
    fun onError(throwable: Throwable)
}

internal interface SessionReplayMonitor {
    fun report(event: SessionReplayMonitoringEvent)
    fun clear()
    fun onSessionStarted(sessionId: String)
    fun onSessionEnded()
}
