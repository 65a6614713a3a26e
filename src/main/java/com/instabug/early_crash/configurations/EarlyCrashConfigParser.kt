/*
 * Reads the early-capture flag from a remote configuration JSON string and stores it through the
 * supplied EarlyCrashConfigurations. A null config does nothing, and any parse failure is reported
 * instead of thrown.
 */
package com.instabug.early_crash.configurations

import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.logging.runOrReportError
import org.json.JSONObject

internal class EarlyCrashConfigParser(private val configProvider: EarlyCrashConfigurations) :
    ConfigurationsHandler {
    override fun reset() {
        // no-op
    }

    override fun parseConfig(config: String?) {
        runCatching {
            config?.let {
                val jsonObject = JSONObject(it)
                // An absent key counts as false, so it switches early capture off.
                jsonObject
                    .optBoolean(EarlyCrashPersistence.EARLY_CAPTURE, false)
                    .also { isEnabled ->
                        configProvider.setEarlyCaptureEnabled(isEnabled)
                    }
            }
        }.runOrReportError("Error while parsing early crashes config")
    }
}
