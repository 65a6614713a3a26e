/*
 * Checks that CoreSdkChecks compares the values kept in SettingsManager with the current app
 * token, sessions count and SDK version. It posts one IBGSdkCoreEvent for each difference through
 * IBGCoreEventPublisher and then stores the new values, so a second run with the same arguments
 * posts nothing. The recorder is subscribed before the three runs and removed after them, so it
 * collects only their events.
 */
package com.instabug.library.coreSDKChecks

import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.settings.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreSdkChecksTest {

    @Test
    fun `a changed token, a lower sessions count and another SDK version are each posted once`() {
        // The token given to init is the current one, which differs from the "old-token" saved
        // below and so yields AppTokenChanged.
        Instabug.init(RuntimeEnvironment.getApplication(), "new-token")
        val settings = SettingsManager.getInstance()
        settings.savedAppToken = "old-token"
        settings.currentSDKVersion = "13.1.0"
        // A stored count of 9 against the 2 passed below is what yields SessionsCountReset.
        settings.checkedSessionsCount = 9
        val events = mutableListOf<IBGSdkCoreEvent>()
        val recorder = Subscriber<IBGSdkCoreEvent> { events += it }
        IBGCoreEventPublisher.subscribe(recorder)

        CoreSdkChecks(settings).runChecks(2, "13.2.0")
        // The arguments match what the first run stored, so this run adds nothing to the expected
        // list.
        CoreSdkChecks(settings).runChecks(2, "13.2.0")
        // Only the SDK version is new now, so a single further SdkVersionChanged is posted and
        // "13.3.0" becomes the last version.
        CoreSdkChecks(settings).runChecks(2, "13.3.0")
        IBGCoreEventPublisher.unsubscribe(recorder)

        assertEquals(
            listOf(
                IBGSdkCoreEvent.AppTokenChanged, IBGSdkCoreEvent.SessionsCountReset, IBGSdkCoreEvent.SdkVersionChanged,
                IBGSdkCoreEvent.SdkVersionChanged
            ),
            events
        )
        assertEquals("new-token", settings.savedAppToken)
        assertEquals("13.3.0", settings.lastSDKVersion)
    }
}
