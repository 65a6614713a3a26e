package com.instabug.library.sessionreplay

import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurationsProvider
import com.instabug.library.sessionreplay.model.SessionReplayLog
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.extenstions.logMessage

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

/**
 * Enforces session byte budgets and a per-window log count. Every status is 64 until
 * onAggregateCalculated enables it.
 */
internal open class SessionLogLimiter(private val configurations: SessionReplayConfigurationsProvider) : LogLimitController {

    // Controller state
    private var enabled: Boolean = false               // Actively sample + enforce limits when true
    /**
     * Holds -1 until the first reset. No decision reads it while the controller is disabled.
     */
    private var lastResetTime: Long = -1              // Cooldown anchor (wall-clock ms)
    private var logCount: Int = 0                     // Number of logs stored in current cooldown window
    private var logBytes: Long = 0L                   // Log bytes stored in current session
    private var screenshotBytes: Long = 0L              // Screenshot bytes stored in current session
    private var aggregateBytes: Long = 0L             // Aggregate bytes across session (logs + screenshots)

    /**
     * Check if the log count has reached the limit for the current cool down.
     *
     * @return true if the log count has reached the limit for the current cool down.
     */
    private fun isCountLimitReached(): Boolean {
        // maxLogs caps logs per window. With 10, the eleventh log in a window is refused.
        val limitReached = logCount >= configurations.getMaxLogsPerCoolDown()
        if (limitReached) {
            logMessage("Logs/Screenshots storing is on cool down", "IBG-SR")
        }
        return limitReached
    }

    // Has the cooldown window elapsed since last reset?
    private fun isCoolDownElapsed() = TimeUtils.currentTimeMillis() - lastResetTime >=
            TimeUnit.SECONDS.toMillis(configurations.getSamplingRateSeconds().toLong())

    // If the window elapsed, clear counters first; then evaluate the count limit.
    private fun isCoolDownReached(): Boolean {
        // The window lasts samplingRate seconds, so 30 gives 30,000 ms. Resetting before the count
        // check lets the first log after the window through.
        if (isCoolDownElapsed()) {
            resetCoolDown()
        }
        return isCountLimitReached()
    }

    // Is session log bytes budget exhausted?
    private fun isSessionLogLimitReached(): Boolean {
        val limitReached = logBytes >= configurations.getMaxSessionSizeMb().megabytesToBytes()
        if (limitReached) {
            logMessage("Logs storing blocked (Max logs/session size reached)", "IBG-SR")
        }
        return limitReached
    }

    // Is session screenshots bytes budget exhausted?
    private fun isScreenshotLimitReached(): Boolean {
        val limitReached = screenshotBytes >= configurations.getMaxScreenshotsSizePerSessionMb().megabytesToBytes()
        if (limitReached) {
            logMessage("Screenshots storing blocked (Max screenshots/session size reached)", "IBG-SR")
        }
        return limitReached
    }

    // Reset cooldown window and counts
    private fun resetCoolDown() {
        lastResetTime = TimeUtils.currentTimeMillis()
        logCount = 0
    }

    // Disallows capturing until the next aggregate calculation.
    override fun disable() {
        enabled = false
    }

    // Resets counters and enables the controller with the freshly calculated aggregate size.
    override fun onAggregateCalculated(aggregateSize: Future<Long?>) {
        // Starts a fresh window and zeroes the session byte counters.
        lastResetTime = TimeUtils.currentTimeMillis()
        logCount = 0
        logBytes = 0L
        screenshotBytes = 0L
        // get() waits for the aggregate. A null result keeps the previous aggregateBytes.
        aggregateSize.get()?.let {
            aggregateBytes = it
        }
        // Integer division, so 3,000,000 bytes prints as 2MB.
        logMessage("== Aggregate bytes count -> ${aggregateBytes / 1_048_576}MB(s)", "IBG-SR")
        // Enabled only after every counter has been reset.
        enabled = true
    }

    // Decision for screenshots.
    override fun getScreenshotStatus(log: SessionReplayLog) = if (enabled && isScreenshotEnabled(log)) {
        // The aggregate limit is checked first and decides the status when both budgets are spent.
        // Screenshots are not subject to the cooldown count.
        when {
            isAggregateLimitReached() -> 129
            isScreenshotLimitReached() -> 130
            else -> 32
        }
    } else {
        64
    }

    // Decision for logs (non-screenshot). Includes feature-on, limits, and cooldown.
    override fun getLogStatus(log: SessionReplayLog) = if (enabled && isLogTypeEnabled(log)) {
        // Checked in order: aggregate, session bytes, then cooldown. The cooldown check can reset
        // the window, so it runs only after both byte checks pass.
        when {
            isAggregateLimitReached() -> 129
            isSessionLogLimitReached() -> 130
            isCoolDownReached() -> 131
            else -> 32
        }
    } else {
        // 64 means the controller is disabled or this log kind is switched off.
        64
    }

    // Feature-on gate for log kinds.
    private fun isLogTypeEnabled(log: SessionReplayLog) = when (log.logType) {
        "NETWORK_LOG" -> configurations.isNetworkLogsEnabled()
        "SCREENSHOT" -> configurations.isReproStepsEnabled
        "USER_STEP" -> configurations.isUserStepsEnabled()
        "IBG_LOG" -> configurations.isIbgLogsEnabled()
        else -> false
    }

    // Screenshot-specific feature-on gate.
    private fun isScreenshotEnabled(log: SessionReplayLog) =
        log.logType == "SCREENSHOT" && configurations.isReproScreenshotsEnabled

    // Hard aggregate ceiling across the stored sessions' logs+screenshots (SDK disk size).
    private fun isAggregateLimitReached(): Boolean {
        val limitReached =  aggregateBytes >= configurations.getMaxSdkSize().megabytesToBytes()
        if (limitReached) {
            logMessage("Logs/Screenshots storing blocked (Max aggregate reached)", "IBG-SR")
        }
        return limitReached
    }

    /**
     * Rounds up to whole bytes, so 1.5 MB becomes 1,572,864 bytes.
     */
    private fun Float.megabytesToBytes() = ceil(this * 1024 * 1024).toLong()

    /**
     * The count feeds the cooldown limit and the bytes feed the session log budget and the
     * aggregate.
     */
    override fun onLogStored(bytesCount: Int) {
        logCount += 1
        logBytes += bytesCount.toLong()
        aggregateBytes += bytesCount.toLong()
    }

    override fun onScreenshotStored(bytesCount: Long) {
        screenshotBytes += bytesCount
        aggregateBytes += bytesCount
    }
}
