/*
 * A single action object, invoked as a function with no arguments.
 */
package com.instabug.early_crash.network

internal interface EarlyCrashSender {
    operator fun invoke()
}
