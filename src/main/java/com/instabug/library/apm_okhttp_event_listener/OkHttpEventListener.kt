package com.instabug.library.apm_okhttp_event_listener

import okhttp3.EventListener

/**
 * An OkHttp event listener that logs its call for APM.
 */
abstract class OkHttpEventListener : EventListener()

/**
 * Time source of the call events: wall clock and monotonic time, in microseconds.
 */
class OkHttpEventClock {
    /**
     * Millisecond precision scaled to microseconds; e.g. 1,700 ms gives 1,700,000.
     */
    fun currentTimeMicros(): Long = System.currentTimeMillis() * 1000
    /**
     * Monotonic: only the difference between two readings has meaning.
     */
    fun monotonicMicros(): Long = System.nanoTime() / 1000
}
