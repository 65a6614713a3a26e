package com.instabug.library.util

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Hands logs on at most once per period: the first log of a period starts it, and at its end the
 * latest log given meanwhile goes to the consumer.
 */
class Throttler {
    /**
     * A daemon thread, so a pending flush never keeps the process alive.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "IBG-throttler").apply { isDaemon = true } }
    private var latest: Any? = null

    @Synchronized
    fun throttle(consumer: LogConsumer, log: Any, periodMs: Long) {
        // A waiting log means a period is running, so only the first log of a period schedules a
        // flush.
        val periodRunning = latest != null
        latest = log
        if (periodRunning) return
        // This uses the consumer and period of the first call only. If flush ran meanwhile,
        // nothing is consumed.
        scheduler.schedule(Runnable { flush()?.let(consumer::consume) }, periodMs, TimeUnit.MILLISECONDS)
    }

    /** Takes the log still waiting for its period's end, if any; the period then hands on nothing. */
    @Synchronized
    fun flush(): Any? = latest.also { latest = null }
}
