/*
 * A single-method receiver of a log; Throttler hands each period's latest log to one.
 */
package com.instabug.library.util

fun interface LogConsumer {
    fun consume(log: Any)
}
