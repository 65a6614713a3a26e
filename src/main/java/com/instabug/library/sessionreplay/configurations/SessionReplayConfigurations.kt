/*
 * Holds the session replay settings from three sources. Server values are written from a JSON
 * string by updateConfigurations and kept in corePref delegates. SDK-side toggles live in plain
 * fields that setters change, and handle applies repro modes. Each is...Enabled getter ANDs a
 * server value with an SDK toggle, so either side can turn a feature off. Getters read the stored
 * value on each call, so an update is seen by the next read.
 */
package com.instabug.library.sessionreplay.configurations

import com.instabug.library.core.InstabugCore
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.sessionreplay.SessionReplaySettings
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import org.json.JSONObject

internal class SessionReplayConfigurations : SessionReplayConfigurationsProvider {

    /**
     * The private delegated fields are written only by applySessionReplayJson and
     * applyLogCharLimits. Each is read and written through a delegate keyed by its
     * SessionReplaySettings entry.
     */
    private var srAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.enabled)
    private var srSyncInterval: Int by CoreServiceLocator.corePref(SessionReplaySettings.syncInterval)

    private var networkLogsAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.network)
    private var networkLogLimit: Int by CoreServiceLocator.corePref(SessionReplaySettings.networkLimit)

    private var ibgLogsAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.instabugLog)
    private var ibgLogsLimit: Int by CoreServiceLocator.corePref(SessionReplaySettings.instabugLogLimit)

    private var userStepsAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.userSteps)

    private var reproScreenshotsAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.screenshots)

    private var screenshotsCompressionQuality: Float by CoreServiceLocator.corePref(SessionReplaySettings.screenshotsCompression)

    private var maxSDKSize: Float by CoreServiceLocator.corePref(SessionReplaySettings.maxSdkMb)
    private var maxLogs: Int by CoreServiceLocator.corePref(SessionReplaySettings.maxLogs)

    private var samplingRate: Int by CoreServiceLocator.corePref(SessionReplaySettings.samplingRate)
    private var maxSessionSize: Float by CoreServiceLocator.corePref(SessionReplaySettings.maxSessionMb)
    private var maxScreenshotsSizePerSession: Float by CoreServiceLocator.corePref(SessionReplaySettings.maxSessionScreenshotsMb)

    /**
     * Public and writable from outside, and never written in this class.
     */
    override var lastSyncTime : Long by CoreServiceLocator.corePref(SessionReplaySettings.lastSyncTime)

    override var isMonitoringAvailable: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.monitoringAvailable)
    override var dependOnSessionV3: Boolean by CoreServiceLocator.corePref(SessionReplaySettings.dependSyncV3)

    private var internalSessionLinkPrefix: String by CoreServiceLocator.corePref(SessionReplaySettings.sessionLink)

    /**
     * These toggles are plain fields that start at true on every new instance, and
     * updateConfigurations never touches them.
     */
    private var ibgLogsEnabledSDK: Boolean = true
    private var networkLogsEnabledSDK: Boolean = true
    private var userStepsEnabledSDK: Boolean = true
    private var reproScreenshotsEnabledBase: Boolean = true
    private var reproScreenshotsEnabledSDK: Boolean = true

    private var reproStepsEnabledBase: Boolean = true
    private var reproStepsEnabledSDK: Boolean = true
    private var srEnabledSDK: Boolean = true

    override fun getSamplingRateSeconds(): Int = samplingRate


    /**
     * The "broken_link" sentinel, stored when the server sends no url, becomes null, and any other
     * stored value is returned unchanged.
     */
    override fun getSessionLinkPrefix(): String? = getRawInternalSessionLinkPrefix()?.let {
        if (it == "broken_link") null else it
    }


    override fun setReproScreenShotsEnabledSDK(reproScreenShotsEnabledSDK: Boolean) {
        this.reproScreenshotsEnabledSDK = reproScreenShotsEnabledSDK
    }

    override fun setReproStepsEnabledSDK(reproStepsEnabledSDK: Boolean) {
        this.reproStepsEnabledSDK = reproStepsEnabledSDK
    }


    override fun setIbgLogsEnabledSDK(ibgLogsEnabled: Boolean) {
        ibgLogsEnabledSDK = ibgLogsEnabled
    }

    override fun setNetworkLogsEnabledSDK(networkLogsEnabled: Boolean) {
        networkLogsEnabledSDK = networkLogsEnabled
    }

    override fun setUserStepsEnabledSDK(userStepsEnabled: Boolean) {
        userStepsEnabledSDK = userStepsEnabled
    }

    fun setReproScreenshotsEnabledBase(screenshotsEnabled: Boolean) {
        reproScreenshotsEnabledBase = screenshotsEnabled
    }

    override fun setSrEnabledSDK(srEnabled: Boolean) {
        srEnabledSDK = srEnabled
    }

    override fun getMaxLogsPerCoolDown() = maxLogs

    override fun getScreenshotsQualityFraction() = screenshotsCompressionQuality

    /**
     * Log types other than these two get Int.MAX_VALUE, which means no practical character limit.
     */
    override fun getLimitForLogType(logType: String): Int {
        return when (logType) {
            "IBG_LOG" -> getIbgLogCharLimit()
            "NETWORK_LOG" -> getNetworkLogCharLimit()
            else -> Int.MAX_VALUE
        }
    }


    /**
     * Only key 4 is read. A value of 1 enables repro steps only, 2 or more enables steps and
     * screenshots, and 0 or less disables both, in both the Base and SDK fields. A missing or null
     * entry changes nothing, while a non-Int value makes the cast throw ClassCastException.
     */
    override fun handle(modesMap: Map<Int, Any?>) {
        (modesMap[4] as Int?)?.let {
            setReproStepsEnabledBase(it > 0)
            setReproStepsEnabledSDK(it > 0)

            setReproScreenshotsEnabledBase(it > 1)
            setReproScreenShotsEnabledSDK(it > 1)
        }

    }

    fun setReproStepsEnabledBase(reproStepsEnabled: Boolean) {
        this.reproStepsEnabledBase = reproStepsEnabled
    }

    override fun getReproProxyAuthId() = 3


    override fun isReproStepsEnabledBase() = reproStepsEnabledBase

    override fun isReproStepsEnabledSDK() = reproStepsEnabledSDK

    override fun isReproScreenShotsEnabledSDK() = reproScreenshotsEnabledSDK

    override fun isReproScreenshotsAvailable() = reproScreenshotsAvailable

    /**
     * Screenshots need the SDK toggle, session replay enabled and the server's screenshots value.
     * reproScreenshotsEnabledBase is not part of this check.
     */
    override fun isReproScreenshotsEnabled() =
        isReproScreenShotsEnabledSDK() && isSrEnabled() && isReproScreenshotsAvailable()


    override fun isReproStepsEnabled() = isReproStepsEnabledSDK() && isSrEnabled()


    /**
     * Session replay is on only when the SDK toggle and the server's enabled value are both true,
     * and both repro checks above depend on this.
     */
    override fun isSrEnabled() = srEnabledSDK && isSrAvailable()


    override fun isSrAvailable() = srAvailable

    override fun isNetworkLogsAvailable() = networkLogsAvailable

    /**
     * User steps, network logs and Instabug logs each need the server value and the SDK toggle,
     * but not the session replay check.
     */
    override fun isUserStepsEnabled() = isUserStepsAvailable() && isUserStepsEnabledSDK()

    override fun isIbgLogsAvailable() = ibgLogsAvailable


    override fun isNetworkLogsEnabled() = isNetworkLogsAvailable() && isNetworkLogsEnabledSDK()

    override fun isIbgLogsEnabled() = isIbgLogsAvailable() && isIbgLogsEnabledSDK()

    override fun isNetworkLogsEnabledSDK() = networkLogsEnabledSDK
    override fun isUserStepsAvailable() = userStepsAvailable
    override fun isUserStepsEnabledSDK() = userStepsEnabledSDK
    override fun isReproScreenshotsEnabledBase() = reproScreenshotsEnabledBase
    override fun isIbgLogsEnabledSDK() = ibgLogsEnabledSDK
    override fun getSyncIntervalMinutes() = srSyncInterval
    fun getIbgLogCharLimit() = ibgLogsLimit
    fun getNetworkLogCharLimit()= networkLogLimit
    override fun getMaxSdkSize() = maxSDKSize

    override fun getMaxSessionSizeMb(): Float = maxSessionSize

    override fun getMaxScreenshotsSizePerSessionMb(): Float = maxScreenshotsSizePerSession


    private fun setMaxSdkSize(sizeMB: Float) {
        maxSDKSize = sizeMB
    }


    /**
     * Any JSON parse error or exception from either step is reported through
     * InstabugCore.reportError and logged, and is never rethrown. The character limits are written
     * first, so they stay applied even when reading session_replay later fails.
     */
    override fun updateConfigurations(newConfig: String) {
         val result = runCatching {
            applySessionReplayJson(applyLogCharLimits(JSONObject(newConfig)))
        }
        result.onFailure {
         val errorMessage = "Something Went Wrong While Handling Session Replay Configurations Change".constructErrorMessage(it)
            InstabugCore.reportError(it, errorMessage)
            InstabugSDKLogger.e("IBG-Core", errorMessage, it)
        }
    }

    private fun applyLogCharLimits(json: JSONObject): JSONObject {
        // These limits are top-level keys rather than part of session_replay. A missing or
        // non-numeric key writes the default (10240 for network logs, 500 for Instabug logs)
        // instead of keeping the previous value.
        val networkLogCharLimit = json.optInt(
            "network_log_char_limit",
            10240 //10KB
        )
        networkLogLimit = networkLogCharLimit

        val instabugLogCharLimit = json.optInt(
            "instabug_log_char_limit",
            500
        )
        ibgLogsLimit = instabugLogCharLimit

        return json
    }

    private fun getRawInternalSessionLinkPrefix(): String? {
        return this.internalSessionLinkPrefix
    }

    /**
     * If session_replay is absent or not an object, nothing here is written and earlier values
     * remain. If it is present, every missing key is written with its default. For example, a
     * payload holding only enabled:true still resets the sync interval to 360 and the compression
     * to 0.25, and a payload without enabled turns session replay off.
     */
    private fun applySessionReplayJson(json: JSONObject) = json.optJSONObject("session_replay")?.also { srJson ->

        srAvailable = srJson.optBoolean("enabled", false)
        srSyncInterval = srJson.optInt("sync_interval_min", 360)

        networkLogsAvailable = srJson.optBoolean("network", true)
        userStepsAvailable = srJson.optBoolean("user_steps", true)

        reproScreenshotsAvailable = srJson.optBoolean(
            "screenshots",
            true
        )
        // getScreenshotsQualityFraction returns this unchanged, and BitmapEncoder multiplies it by
        // 100, so the default 0.25 becomes quality 25.
        screenshotsCompressionQuality = srJson.optDouble(
            "screenshots_compression",
            0.25
        ).toFloat()

        ibgLogsAvailable = srJson.optBoolean("instabug_log", true)

        setMaxSdkSize(srJson.optDouble("max_sdk_mb", 50.0).toFloat())

        maxLogs = srJson.optInt("max_logs", 500)

        samplingRate = srJson.optInt("sampling_rate", 30)

        maxSessionSize = srJson.optDouble(
            "max_session_mb",
            15.0
        ).toFloat()
        maxScreenshotsSizePerSession = srJson.optDouble(
            "max_session_screenshots_mb",
            2.0
        ).toFloat()


        // These two are public vars, so they can also be changed outside this method.
        dependOnSessionV3 = srJson.optBoolean("depend_sync_v3", true)
        isMonitoringAvailable = srJson.optBoolean(
            "monitoring_metadata_enabled",
            true
        )

        // The sentinel default makes getSessionLinkPrefix return null when no url is
        // configured.
        val sessionLink = srJson.optString("url", "broken_link")
        internalSessionLinkPrefix = sessionLink


    }

}
