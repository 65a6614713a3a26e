/*
 * Follows one SDK start from init to teardown through the core event bus. A recorder subscribed
 * before init collects every core event while an activity is shown and then destroyed. The test
 * checks the order of the session and features events. It checks that the APM plugin's session had
 * the core session's start time while the activity was shown and is gone afterwards. It also
 * checks that the features request carried the app token and turned repro steps off.
 */
package com.instabug.library

import android.app.Activity
import backend.LocalBackend
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.networkv2.request.Endpoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class InstabugStartTest {

    @Test
    fun `the start follows the activity into a session, drives the plugins and brings the features from the backend`() {
        // Events arrive from the SDK's threads, so the list must accept concurrent adds.
        val events = CopyOnWriteArrayList<IBGSdkCoreEvent>()
        val recorder = Subscriber<IBGSdkCoreEvent> { events += it }
        LocalBackend().start().use { backend ->
            backend.features = """{"repro_steps":false}"""
            Endpoints.setBaseUrl(backend.baseUrl)
            IBGCoreEventPublisher.subscribe(recorder)

            Instabug.init(RuntimeEnvironment.getApplication(), "start-token")
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            // Read while the activity is shown, before the session ends.
            val pluginSessionWhileShown = ApmServiceLocator.sessionHandler.currentSession
            activity.pause().stop().destroy()
            // Waits up to 100 × 50 ms for the features update and raises nothing if it never
            // comes, leaving the asserts below to catch that.
            repeat(100) { if (IBGSdkCoreEvent.Features.Updated !in events) Thread.sleep(50) }
            IBGCoreEventPublisher.unsubscribe(recorder)

            // There is exactly one foreground start.
            val started = events.filterIsInstance<IBGSdkCoreEvent.V3Session.V3StartedInForeground>().single()
            // The session events are that start and then the finish, with nothing else.
            assertEquals(listOf(started, IBGSdkCoreEvent.V3Session.V3SessionFinished), events.filterIsInstance<IBGSdkCoreEvent.V3Session>())
            // Network activation comes first, then the fetched features, then the update.
            assertEquals(
                listOf(IBGSdkCoreEvent.NetworkActivated, IBGSdkCoreEvent.FeaturesFetched(backend.features), IBGSdkCoreEvent.Features.Updated),
                events.filter { it == IBGSdkCoreEvent.NetworkActivated || it is IBGSdkCoreEvent.FeaturesFetched || it is IBGSdkCoreEvent.Features }
            )
            assertTrue(started.uuid.isNotEmpty())
            assertEquals(started.startTime, pluginSessionWhileShown?.startTime)
            assertNull(ApmServiceLocator.sessionHandler.currentSession)
            // Exactly one request went to /features.
            val request = backend.requests.single { it.path == "/features" }
            assertEquals("start-token", request.header("app-token"))
            assertFalse(InstabugCore.isFeatureAvailable("REPRO_STEPS"))
            // The core session ended along with the activity.
            assertEquals(null, InstabugCore.getRunningSession())
        }
    }
}
