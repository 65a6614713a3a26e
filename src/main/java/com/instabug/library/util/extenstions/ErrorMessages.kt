@file:JvmName("ErrorMessagesKt")

package com.instabug.library.util.extenstions

/**
 * The message (or a default text) followed by the throwable's own message.
 */
fun constructErrorMessage(message: String?, throwable: Throwable): String =
    "${message ?: "Something went wrong"}: ${throwable.message ?: throwable.javaClass.simpleName}"

/**
 * For example, "timeout" gives "Error: timeout".
 */
fun errorMessage(msg: String): String = "Error: $msg"
