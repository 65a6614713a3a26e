/*
 * Compares the app token in settings with the saved one. A null or blank saved token is simply
 * filled in. A different saved token is overwritten, and an AppTokenChanged event is posted.
 * Nothing happens without settings.
 */
package com.instabug.library.coreSDKChecks

import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.settings.SettingsManager

class AppTokenChecker(
    private val settingsManager: SettingsManager?
) {

    fun checkAppToken() {
        settingsManager?.apply {
            when {
                savedAppToken.isNullOrBlank() -> this.savedAppToken = appToken
                savedAppToken != appToken -> syncAppToken()
            }
        }
    }

    private fun syncAppToken() {
        settingsManager?.run { savedAppToken = appToken }
        IBGCoreEventPublisher.post(IBGSdkCoreEvent.AppTokenChanged)
    }
}
