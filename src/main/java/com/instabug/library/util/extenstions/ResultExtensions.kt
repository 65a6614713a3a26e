package com.instabug.library.util.extenstions

import com.instabug.library.core.InstabugCore

/** Logs a failure and hands the result on. */
fun <T> Result<T>.logOnFailure(errorMsg: String, tag: String = CORE_LOG_TAG): Result<T> =
    onFailure { logError(errorMsg, it, tag) }

fun <T> Result<T>.logError(message: String, tag: String = CORE_LOG_TAG): Result<T> = logOnFailure(message, tag)

/** Reports a failure as an SDK non-fatal and logs it. */
fun <T> Result<T>.reportError(msg: String): Result<T> = onFailure {
    // Reported first, then logged. Neither step runs on success.
    InstabugCore.reportError(it, msg)
    logError(msg, it)
}

/** The value, or [default] once a failure is reported (with its throwable's message when [withThrowable]). */
fun <T> Result<T>.getOrReportError(default: T, msg: String, withThrowable: Boolean = false): T =
    reportError(if (withThrowable) msg.constructErrorMessage(exceptionOrNull() ?: Throwable()) else msg)
        .getOrDefault(default)

/**
 * On failure this logs errorMsg and gives default. On success it returns the value untouched.
 */
fun <T> Result<T>.getOrLogFailure(default: T, errorMsg: String): T = logOnFailure(errorMsg).getOrDefault(default)

/**
 * The same as getOrLogFailure under the standard function's name, with a message added.
 */
fun <T> Result<T>.getOrDefault(default: T, msg: String): T = getOrLogFailure(default, msg)

/**
 * Null on failure, and also when a success holds null.
 */
fun <T> Result<T>.getWithReport(msg: String): T? = reportError(msg).getOrNull()
