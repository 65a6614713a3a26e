/*
 * Receiver-style forms of the builders in ErrorMessages.kt; a null receiver gets the default text.
 */
@file:JvmName("ErrorMessageExtensionsKt")

package com.instabug.library.util.extenstions

fun String?.constructErrorMessage(throwable: Throwable): String = constructErrorMessage(this, throwable)

fun String.asErrorMessage(): String = errorMessage(this)
