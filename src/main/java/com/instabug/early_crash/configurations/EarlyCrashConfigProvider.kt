/*
 * Exposes early-crash settings by combining the persisted early-capture flag with crash-reporting
 * state; reads and writes of the flag go straight to EarlyCrashPersistence.
 */
package com.instabug.early_crash.configurations

import com.instabug.crash.configurations.CrashConfigurations
import com.instabug.crash.utils.CrashReportingUtility

internal class EarlyCrashConfigProvider(
    private val persistence: EarlyCrashPersistence,
    private val crashConfigurationProvider: CrashConfigurations
) : EarlyCrashConfigurations {

    /**
     * Fixed cap that no persisted or remote value changes.
     */
    override fun getMaxEarlyCrashes(): Int = 100

    /**
     * Both the stored flag and global crash reporting must be on; isCrashConfigEnabled asks
     * CrashConfigurations instead.
     */
    override fun isEarlyCrashReportingEnabled(): Boolean =
        isEarlyCaptureEnabled() && CrashReportingUtility.isCrashReportingEnabled()

    override fun isCrashConfigEnabled() = crashConfigurationProvider.isCrashReportingEnabled()

    override fun setEarlyCaptureEnabled(enabled: Boolean) {
        persistence.setEarlyCaptureEnabled(enabled)
    }

    override fun isEarlyCaptureEnabled(): Boolean = persistence.isEarlyCaptureEnabled()
}
