/*
 * Runs the app token, SDK session and SDK version checks in that order on each runChecks call, and
 * all three share one settings manager. Each checker is built lazily on first use and then reused.
 */
package com.instabug.library.coreSDKChecks

import com.instabug.library.settings.SettingsManager

class CoreSdkChecks(
    private val settingsManager: SettingsManager? = SettingsManager.getInstance()
) {

    private val appTokenChecker: AppTokenChecker by lazy { AppTokenChecker(settingsManager) }
    private val sdkSessionChecker: SdkSessionChecker by lazy { SdkSessionChecker(settingsManager) }
    private val sdkVersionChecker: SdkVersionChecker by lazy { SdkVersionChecker(settingsManager) }

    fun runChecks(sessionCount: Int, sdkVersion: String) {
        appTokenChecker.checkAppToken()
        sdkSessionChecker.checkSdkSession(sessionCount)
        sdkVersionChecker.checkSdkVersion(sdkVersion)
    }
}
