/*
 * Exception subclass that carries only a message string, with no cause.
 */
package com.instabug.library.screenshot.analytics.ibgthrowables

internal class AnalyticsThrowable(
    message: String
) : Exception(message)
