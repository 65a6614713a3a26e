/*
 * Keeps two flags from the features response in the crash preferences and combines them with the
 * crash-reporting switch: the company flag gates isEnabled, the fatal flag gates isBgAnrAllowed
 * and fatal migration.
 */
package com.instabug.bganr

import com.instabug.commons.logging.runOrReportError
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.crash.utils.CrashReportingUtility
import org.json.JSONObject

/**
 * The background-ANR flags of the last features response, kept in the crash preferences.
 */
internal class BgAnrConfigurations : ConfigurationsProvider {
    /**
     * Both flags read false until a response stores them, the default passed to the preferences
     * property.
     */
    private var companyEnabled: Boolean by CrashServiceLocator.createPreferencesProperty(BG_ANR to false)
    private var fatalAnrAllowed: Boolean by CrashServiceLocator.createPreferencesProperty(FATAL_ANR to false)

    fun storeResponse(response: String) {
        // Unparseable JSON is reported and leaves both stored flags as they were; a missing key
        // stores false.
        runCatching {
            val json = JSONObject(response)
            companyEnabled = json.optBoolean(BG_ANR, false)
            fatalAnrAllowed = json.optBoolean(FATAL_ANR, false)
        }.runOrReportError("ANRs-V2 -> Couldn't parse features response")
    }

    override fun isCompanyEnabled(): Boolean = companyEnabled

    /**
     * Unlike isCompanyEnabled, this also requires crash reporting to be on.
     */
    override fun isEnabled(): Boolean = companyEnabled && CrashReportingUtility.isCrashReportingEnabled()

    override fun isBgAnrAllowed(): Boolean = fatalAnrAllowed && CrashReportingUtility.isCrashReportingEnabled()

    override fun isFatalMigrationEnabled(): Boolean = isBgAnrAllowed()

    private companion object {
        const val BG_ANR = "bg_anr"
        const val FATAL_ANR = "fatal_anr_v2"
    }
}
