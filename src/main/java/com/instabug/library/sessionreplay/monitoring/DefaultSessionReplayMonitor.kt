/*
 * Tracks one session's replay monitoring record in memory and writes each changed copy to the data
 * store when monitoring is available. A session start creates the record and opens a span. Every
 * log, screenshot or error status folds into an immutable copy with a refreshed session age. A
 * session end writes the last copy before closing the span. Listeners hear true at start and false
 * at end or clear.
 */
package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.sessionreplay.SessionReplayObserver
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.model.SessionReplayLog
import com.instabug.library.util.TimeUtils

/**
 * Keeps the running session's monitoring data in the data store (when monitoring is available)
 * and tells the listeners when recording starts and stops.
 */
internal class DefaultSessionReplayMonitor(
    private val dataStore: SessionReplayMonitoringHandler,
    private val configurations: SessionReplayConfigurations,
    private val observer: SessionReplayObserver,
) : SessionReplayMonitor, SessionReplayLoggingMonitor {

    /**
     * Null between sessions; every update is then dropped.
     */
    private var data: MonitoringData? = null

    override fun onSessionStarted(sessionId: String) {
        data = MonitoringData(sessionId, TimeUtils.currentTimeMillis())
        if (configurations.isMonitoringAvailable) dataStore.startSpan(sessionId)
        observer.dispatchStateChange(true)
    }

    override fun onSessionEnded() {
        data ?: return
        // Runs before data is cleared, since update does nothing on a null record; it stores the
        // final age before the span ends.
        update { this }
        data = null
        dataStore.endSpan()
        observer.dispatchStateChange(false)
    }

    override fun clear() {
        // False is dispatched only when a session was running.
        data?.let { observer.dispatchStateChange(false) }
        data = null
        dataStore.cleanse()
    }

    override fun report(event: SessionReplayMonitoringEvent) {
        when (event) {
            is SessionReplayConfigChanged -> if (!event.configurations.isMonitoringAvailable) dataStore.shutdown()
            is SessionReplayError -> onError(event.throwable)
        }
    }

    override fun onLogStatus(log: SessionReplayLog, status: Int) = update {
        // Size is the length of the log's JSON text, and a log with no JSON adds 0. For example, a
        // NETWORK_LOG of 120 chars with status 32 raises networkLogSize by 120. Any other status
        // goes to onLimit and adds no bytes.
        val size = log.srJsonRep?.toString()?.length?.toLong() ?: 0L
        when (status) {
            32 -> when (log.logType) {
                "IBG_LOG" -> copy(instabugLogSize = instabugLogSize + size)
                "NETWORK_LOG" -> copy(networkLogSize = networkLogSize + size)
                "USER_STEP" -> copy(userStepsSize = userStepsSize + size)
                "SCREENSHOT" -> copy(screenshotLogSize = screenshotLogSize + size)
                else -> this
            }
            else -> onLimit(status)
        }
    }

    override fun onScreenshotStatus(status: Int) = update {
        if (status == 130) copy(screenshotsSize = screenshotsSize + 1) else onLimit(status)
    }

    override fun onError(throwable: Throwable) = update { copy(errors = errors + throwable.toString()) }

    // 129: the disk (aggregate) limit, 130: the session size, 131: the sampling cool-down.
    private fun MonitoringData.onLimit(status: Int) = when (status) {
        129 -> copy(isDiskSizeExceeded = true)
        130 -> copy(sessionSize = sessionSize + 1)
        131 -> copy(samplingRate = samplingRate + 1)
        else -> this
    }

    private fun update(change: MonitoringData.() -> MonitoringData) {
        val current = data ?: return
        // sessionTime is recomputed from the record's start on each update: started at 1,000 and
        // updated at 4,500, it becomes 3,500.
        val updated = current.change().copy(sessionTime = TimeUtils.currentTimeMillis() - current.startTime)
        data = updated
        if (configurations.isMonitoringAvailable) dataStore.store(updated)
    }
}
