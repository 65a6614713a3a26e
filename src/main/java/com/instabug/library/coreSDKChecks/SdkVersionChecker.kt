/*
 * Posts SdkVersionChanged when the last SDK version in settings is set and differs from the given
 * one. In either case, it then stores the given version as the current SDK version. Nothing runs
 * without settings.
 */
package com.instabug.library.coreSDKChecks

import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.settings.SettingsManager

class SdkVersionChecker(
    private val settingsManager: SettingsManager?
) {

    fun checkSdkVersion(inputSdkVersion: String) {
        settingsManager?.apply {
            if (lastSDKVersion != null && lastSDKVersion != inputSdkVersion) {
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.SdkVersionChanged)
            }

            currentSDKVersion = inputSdkVersion
        }
    }
}
