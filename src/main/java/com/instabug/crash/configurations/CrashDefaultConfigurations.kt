/*
 * Sets up to three flags on the locator's crash configurations from the features response. reset
 * only turns crash reporting back on.
 */
package com.instabug.crash.configurations

import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.logging.runOrReportError
import com.instabug.crash.di.CrashServiceLocator
import org.json.JSONObject

/**
 * Applies the crash keys of the features response to the crash configurations; a missing key
 * leaves its flag as it is.
 */
internal class CrashDefaultConfigurations : ConfigurationsHandler {

    override fun parseConfig(config: String?) {
        runCatching {
            // A null config returns before any change. Malformed JSON, or a value getBoolean can't
            // read, throws; the error is reported as a non-fatal, and flags set before it stay
            // set. For example, a valid crash_reporting with a non_fatals of "x" changes only
            // crash reporting.
            val json = JSONObject(config ?: return)
            val configurations = CrashServiceLocator.getCrashConfigurations()
            if (json.has(CRASH_REPORTING)) configurations.isCrashReportingAvailable = json.getBoolean(CRASH_REPORTING)
            if (json.has(NON_FATALS)) configurations.isNonFatalReportingAvailable = json.getBoolean(NON_FATALS)
            if (json.has(METADATA_SYNC)) configurations.isMetadataImmediateSyncAvailable = json.getBoolean(METADATA_SYNC)
        }.runOrReportError("Error while parsing crash configurations")
    }

    override fun reset() {
        CrashServiceLocator.getCrashConfigurations().isCrashReportingAvailable = true
    }

    private companion object {
        const val CRASH_REPORTING = "crash_reporting"
        const val NON_FATALS = "non_fatals"
        const val METADATA_SYNC = "crash_metadata_immediate_sync"
    }
}
