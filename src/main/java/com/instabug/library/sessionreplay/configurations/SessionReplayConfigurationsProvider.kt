/*
 * Declares the session replay settings that the replay parts read and change: the screenshot
 * quality fraction, sync timing, size and per-log-type limits, and the on/off flags. It also has
 * setters for the runtime choices that the SessionReplay facade makes, and takes new
 * configurations as a raw string.
 */
package com.instabug.library.sessionreplay.configurations

import com.instabug.library.visualusersteps.ReproConfigurationsProvider

internal interface SessionReplayConfigurationsReader {
    fun getScreenshotsQualityFraction(): Float
}

/**
 * Repro screenshot settings, such as the one the screenshot capturer checks, come from
 * ReproConfigurationsProvider.
 */
internal interface SessionReplayConfigurationsProvider : SessionReplayConfigurationsReader, ReproConfigurationsProvider {
    var lastSyncTime: Long
    var isMonitoringAvailable: Boolean
    var dependOnSessionV3: Boolean

    fun getSamplingRateSeconds(): Int
    fun getSessionLinkPrefix(): String?
    fun setIbgLogsEnabledSDK(ibgLogsEnabled: Boolean)
    fun setNetworkLogsEnabledSDK(networkLogsEnabled: Boolean)
    fun setUserStepsEnabledSDK(userStepsEnabled: Boolean)
    fun setSrEnabledSDK(srEnabled: Boolean)
    fun getMaxLogsPerCoolDown(): Int
    /**
     * NetworkReplayLog cuts its header texts to this limit for NETWORK_LOG.
     */
    fun getLimitForLogType(logType: String): Int
    fun isSrEnabled(): Boolean
    fun isSrAvailable(): Boolean
    fun isNetworkLogsAvailable(): Boolean
    fun isUserStepsEnabled(): Boolean
    fun isIbgLogsAvailable(): Boolean
    fun isNetworkLogsEnabled(): Boolean
    fun isIbgLogsEnabled(): Boolean
    fun isNetworkLogsEnabledSDK(): Boolean
    fun isUserStepsAvailable(): Boolean
    fun isUserStepsEnabledSDK(): Boolean
    fun isIbgLogsEnabledSDK(): Boolean
    fun getSyncIntervalMinutes(): Int
    fun getMaxSdkSize(): Float
    fun getMaxSessionSizeMb(): Float
    fun getMaxScreenshotsSizePerSessionMb(): Float
    fun updateConfigurations(newConfig: String)
}
