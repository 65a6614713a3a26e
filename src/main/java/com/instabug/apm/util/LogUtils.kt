/*
 * Routes error logging through one static helper, which the InternalLogger extension also calls,
 * so both paths log alike.
 */
package com.instabug.apm.util

import com.instabug.apm.logger.internal.InternalLogger

object LogUtils {
    @JvmStatic
    fun logError(logger: InternalLogger, message: String, throwable: Throwable) = logger.error(message, throwable)
}

fun InternalLogger.logError(message: String, throwable: Throwable) = LogUtils.logError(this, message, throwable)
