/*
 * Holds the crash feature's switches. Four availability flags are stored in the crash preferences
 * through delegates from the service locator. The SDK flag is kept only in memory and starts as
 * true. Crash reporting counts as enabled only when both the SDK flag and crash availability are
 * true, and non-fatal reporting also needs its own availability flag.
 */
package com.instabug.crash.configurations

import com.instabug.crash.CrashPreferenceKeys
import com.instabug.crash.di.CrashServiceLocator

internal class PreferenceCrashConfigurations : CrashConfigurations {

    /**
     * This flag is not persisted, so each new instance starts with it true; setSdkEnabled is the
     * only thing that writes it.
     */
    private var sdkEnabled = true

    /**
     * Each delegate reads and writes one key in the crash preferences; the Pair from
     * CrashPreferenceKeys supplies both the key and its default value.
     */
    private val crashReportingPreference = CrashServiceLocator.createPreferencesProperty(
        CrashPreferenceKeys.crashReportingAvailability()
    )
    override var isCrashReportingAvailable: Boolean by crashReportingPreference

    private val crashMetaDataCallbackPreference = CrashServiceLocator.createPreferencesProperty(
        CrashPreferenceKeys.crashMetaDataCallbackEnabled()
    )
    override var isCrashMetaDataCallbackEnabled: Boolean by crashMetaDataCallbackPreference

    private val nonFatalReportingPreference = CrashServiceLocator.createPreferencesProperty(
        CrashPreferenceKeys.nonFatalReportingAvailability()
    )
    override var isNonFatalReportingAvailable: Boolean by nonFatalReportingPreference

    private val metadataImmediateSyncPreference = CrashServiceLocator.createPreferencesProperty(
        CrashPreferenceKeys.metadataImmediateSyncAvailability()
    )
    override var isMetadataImmediateSyncAvailable: Boolean by metadataImmediateSyncPreference

    override fun setSdkEnabled(sdkEnabled: Boolean) {
        this.sdkEnabled = sdkEnabled
    }

    override fun isNonFatalReportingEnabled(): Boolean {
        // For example, if the SDK is enabled, crash reporting is available and non-fatal reporting
        // is unavailable, this returns false. With all three true it returns true.
        return isNonFatalReportingAvailable and isCrashReportingEnabled()
    }

    override fun isCrashReportingEnabled(): Boolean {
        return isSdkEnabled() and isCrashReportingAvailable
    }

    fun isSdkEnabled(): Boolean {
        return sdkEnabled
    }
}
