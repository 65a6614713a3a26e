/*
 * Sends crash-area messages to the SDK logger under one tag and handles failed Results. On failure
 * both Result helpers go through reportOrLog, which reports a non-fatal unless private is set.
 * getOrReportError then returns the fallback instead of the error.
 */
@file:JvmName("CommonsLoggingKt")

package com.instabug.commons.logging

import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.util.InstabugSDKLogger

const val CRASH_LOG_TAG = "IBG-CR"

fun logVerbose(msg: String) = InstabugSDKLogger.v(CRASH_LOG_TAG, msg)

fun logWarning(msg: String) = InstabugSDKLogger.w(CRASH_LOG_TAG, msg)

/**
 * Without a throwable, only the message is logged.
 */
fun logError(msg: String, throwable: Throwable? = null) =
    throwable?.let { InstabugSDKLogger.e(CRASH_LOG_TAG, msg, it) } ?: InstabugSDKLogger.e(CRASH_LOG_TAG, msg)

/** A failure is reported as an SDK non-fatal and logged; a [private] one is only logged. */
internal fun reportOrLog(throwable: Throwable, message: String, private: Boolean) {
    if (private) logError(message, throwable) else IBGDiagnostics.reportNonFatalAndLog(throwable, message, CRASH_LOG_TAG)
}

fun <T> getOrReportError(result: Result<T>, fallbackValue: T, message: String, private: Boolean = false): T =
    runOrReportError(result, message, private).getOrDefault(fallbackValue)

/**
 * A success passes through unchanged.
 */
fun <T> runOrReportError(result: Result<T>, message: String, private: Boolean = false): Result<T> =
    result.onFailure { reportOrLog(it, message, private) }
