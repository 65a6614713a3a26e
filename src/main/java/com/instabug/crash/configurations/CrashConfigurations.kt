/*
 * Crash flags as read-write properties, plus an SDK-enabled setter and queries for whether crash
 * and non-fatal reporting are enabled.
 */
package com.instabug.crash.configurations

internal interface CrashConfigurations {
    var isCrashReportingAvailable: Boolean
    var isCrashMetaDataCallbackEnabled: Boolean
    var isNonFatalReportingAvailable: Boolean
    var isMetadataImmediateSyncAvailable: Boolean

    fun setSdkEnabled(sdkEnabled: Boolean)

    fun isNonFatalReportingEnabled(): Boolean

    fun isCrashReportingEnabled(): Boolean
}
