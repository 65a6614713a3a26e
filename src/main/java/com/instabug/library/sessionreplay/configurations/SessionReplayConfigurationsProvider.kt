package com.instabug.library.sessionreplay.configurations

import com.instabug.library.visualusersteps.ReproConfigurationsProvider

internal interface SessionReplayConfigurationsReader {
    fun getScreenshotsCompressionQuality2(): Float
}

internal interface SessionReplayConfigurationsProvider : SessionReplayConfigurationsReader, ReproConfigurationsProvider {
    var lastSyncTime: Long
    var isMonitoringAvailable: Boolean
    var dependOnSessionV3: Boolean

    fun getSamplingRate2(): Int
    fun getInternalSessionLinkPrefix2(): String?
    fun setIbgLogsEnabledSDK(ibgLogsEnabled: Boolean)
    fun setNetworkLogsEnabledSDK(networkLogsEnabled: Boolean)
    fun setUserStepsEnabledSDK(userStepsEnabled: Boolean)
    fun setSrEnabledSDK(srEnabled: Boolean)
    fun getMaxLogs2(): Int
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
    fun getSrSyncInterval2(): Int
    fun getMaxSdkSize(): Float
    fun getMaxSessionSize2(): Float
    fun getMaxScreenshotsSizePerSession2(): Float
    fun updateConfigurations(newConfig: String)
}
