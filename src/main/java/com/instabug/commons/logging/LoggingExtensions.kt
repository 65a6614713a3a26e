/*
 * Receiver-style forms of the commons logging helpers: each forwards to the top-level function of
 * the same name, so behavior and defaults match.
 */
@file:JvmName("CommonsLoggingExtensionsKt")

package com.instabug.commons.logging

fun String.logError(throwable: Throwable?) = logError(this, throwable)

fun <T> Result<T>.getOrReportError(fallbackValue: T, message: String, private: Boolean = false): T =
    getOrReportError(this, fallbackValue, message, private)

fun <T> Result<T>.runOrReportError(message: String, private: Boolean = false): Result<T> =
    runOrReportError(this, message, private)
