package com.instabug.library.coreSDKChecks

import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.settings.SettingsManager

class SdkSessionChecker(
    private val settingsManager: SettingsManager?
) {

    /**
     * Sessions only add up, so a count below the one seen by the last check means the SDK's
     * stored data was wiped: SessionsCountReset is posted. The count is stored for the next check.
     */
    fun checkSdkSession(sessionCount: Int) {
        // Without settings, nothing is checked or stored.
        settingsManager?.apply {
            // Equal counts post nothing; e.g. 5 after 7 posts the reset, 7 after 5 doesn't.
            if (sessionCount < checkedSessionsCount) {
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.SessionsCountReset)
            }
            checkedSessionsCount = sessionCount
        }
    }
}
