/*
 * String-receiver forms of the Logging.kt functions, so a message logs itself under the core tag
 * by default.
 */
@file:JvmName("LoggingExtensionsKt")

package com.instabug.library.util.extenstions

fun String.logVerbose(tag: String = CORE_LOG_TAG) = logVerbose(this, tag)

fun String.logDebug(tag: String = CORE_LOG_TAG) = logDebug(this, tag)

fun String.logError(throwable: Throwable?, tag: String = CORE_LOG_TAG) = logError(this, throwable, tag)
