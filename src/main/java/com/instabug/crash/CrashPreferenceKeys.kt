/*
 * Each function pairs a preference key with its default: crash and non-fatal reporting on,
 * metadata callback and immediate sync off.
 */
package com.instabug.crash

/**
 * Keys and defaults of the crash preferences.
 */
internal object CrashPreferenceKeys {
    fun crashReportingAvailability() = "crash_reporting_availability" to true

    fun crashMetaDataCallbackEnabled() = "crash_metadata_callback_enabled" to false

    fun nonFatalReportingAvailability() = "non_fatal_reporting_availability" to true

    fun metadataImmediateSyncAvailability() = "metadata_immediate_sync_availability" to false
}
