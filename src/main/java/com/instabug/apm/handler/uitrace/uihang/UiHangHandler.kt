package com.instabug.apm.handler.uitrace.uihang

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * Measures how long the main thread hangs during a UI trace: a heartbeat is posted to it every
 * [INTERVAL_MS], and whenever one arrives more than [HANG_THRESHOLD_MS] late the delay counts.
 */
class UiHangHandler : Runnable {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var running = false
    private var expectedAt = 0L

    @Volatile
    private var hangMillis = 0L

    fun start() {
        if (running) return
        running = true
        schedule()
    }

    override fun run() {
        if (!running) return
        // E.g. due at 1000 and run at 1400: the 400 ms delay is over 250, so all 400 counts. A run
        // 200 ms late adds nothing.
        val delay = SystemClock.uptimeMillis() - expectedAt
        if (delay > HANG_THRESHOLD_MS) hangMillis += delay
        schedule()
    }

    private fun schedule() {
        // Set just before posting, so run() measures against this post.
        expectedAt = SystemClock.uptimeMillis() + INTERVAL_MS
        mainHandler.postDelayed(this, INTERVAL_MS)
    }

    /** The hang time so far, in microseconds. */
    fun totalHangTime(): Long = TimeUnit.MILLISECONDS.toMicros(hangMillis)

    fun clear() {
        hangMillis = 0L
    }

    fun reset() {
        // Stops the heartbeats but keeps the total, which only clear() zeroes. start() then begins
        // again.
        running = false
        mainHandler.removeCallbacks(this)
    }

    private companion object {
        const val INTERVAL_MS = 100L
        const val HANG_THRESHOLD_MS = 250L
    }
}
