/*
 * A single-method interface receiving a CrashMetadata, usable as a Kotlin lambda.
 */
package com.instabug.crash

import com.instabug.crash.models.CrashMetadata

fun interface OnCrashSentCallback {
    fun onCrashSent(crashMetadata: CrashMetadata)
}
