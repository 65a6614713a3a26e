/*
 * Read access to early-crash settings, with a setter only for early capture.
 */
package com.instabug.early_crash.configurations

internal interface EarlyCrashConfigurations {
    fun getMaxEarlyCrashes(): Int

    fun isEarlyCrashReportingEnabled(): Boolean

    fun isCrashConfigEnabled(): Boolean

    fun setEarlyCaptureEnabled(enabled: Boolean)

    fun isEarlyCaptureEnabled(): Boolean
}
