/*
 * Top-level logging functions that default the tag to the core tag and forward to
 * InstabugSDKLogger.
 */
@file:JvmName("LoggingKt")

package com.instabug.library.util.extenstions

import com.instabug.library.util.InstabugSDKLogger

const val CORE_LOG_TAG = "IBG-Core"

fun logVerbose(msg: String, tag: String = CORE_LOG_TAG) = InstabugSDKLogger.v(tag, msg)

fun logDebug(msg: String, tag: String = CORE_LOG_TAG) = InstabugSDKLogger.d(tag, msg)

fun logInfo(msg: String, tag: String = CORE_LOG_TAG) = InstabugSDKLogger.i(tag, msg)

fun logWarning(msg: String, tag: String = CORE_LOG_TAG) = InstabugSDKLogger.w(tag, msg)

/**
 * Logs at debug level, the same as logDebug.
 */
fun logMessage(msg: String, tag: String = CORE_LOG_TAG) = InstabugSDKLogger.d(tag, msg)

/**
 * Without a throwable, the message is logged with no stack trace.
 */
fun logError(msg: String, throwable: Throwable? = null, tag: String = CORE_LOG_TAG) =
    throwable?.let { InstabugSDKLogger.e(tag, msg, it) } ?: InstabugSDKLogger.e(tag, msg)
