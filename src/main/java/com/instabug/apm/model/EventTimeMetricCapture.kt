package com.instabug.apm.model

import java.util.concurrent.TimeUnit

/**
 * The moment of an event on three clocks: wall clock in microseconds, the monotonic clock in
 * microseconds, and the monotonic clock in nanoseconds.
 */
class EventTimeMetricCapture {
    val nanoTime: Long = System.nanoTime()
    val timeStampMicro: Long = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis())
    /**
     * Taken from nanoTime, so both monotonic values mark one instant, e.g. 5_000_123_456 ns gives
     * 5_000_123 µs.
     */
    val microTime: Long = TimeUnit.NANOSECONDS.toMicros(nanoTime)
}
