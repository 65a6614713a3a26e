/*
 * Drives one app flow through the public flow calls across a trip to the background and back, then
 * checks what the SDK stored. ApmTestSdk.start brings the SDK up with traces on and an attribute
 * store limit of 2. Each activity built with Robolectric opens an APM session, read from the
 * session handler. Flows are looked up per session through the app-flow handler, and await polls
 * those lookups because the SDK stores them on its own threads. The last part posts
 * FeaturesFetched events straight to the core event bus, which switches the traces configuration
 * without a new backend response.
 */
package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {

    @Test
    fun `a flow follows the app to the background and back into a new session, then ends`() {
        ApmTestSdk.start()
        val firstActivity = Robolectric.buildActivity(Activity::class.java).setup()
        val firstSession = ApmServiceLocator.sessionHandler.currentSession!!.id
        // Reads a session's stored flows fresh on each call, so the waits below see writes made
        // after the lambda was created.
        val flows = { session: String -> ApmServiceLocator.appFlowHandler.getAppFlows(session) }

        APM.startFlow("checkout")
        APM.setFlowAttribute("checkout", "cart", "3 items")
        APM.setFlowAttribute("checkout", "coupon", "SAVE10")
        // Beyond the store limit of 2, a new key is not added; an existing one still changes.
        APM.setFlowAttribute("checkout", "gift", "yes")
        firstActivity.pause().stop()
        // Going to the background marks the open flow instead of ending it. The wait stops once
        // the single flow under the first session carries that flag.
        ApmTestSdk.await { flows(firstSession).singleOrNull()?.isBackground == true }

        Robolectric.buildActivity(Activity::class.java).setup()
        // An activity built after the stop opens a second APM session, and the flow moves into it.
        val secondSession = ApmServiceLocator.sessionHandler.currentSession!!.id
        APM.setFlowAttribute("checkout", "cart", "4 items")
        // A null value removes the key, so by the end only cart is left: coupon is removed here
        // and gift was never stored.
        APM.setFlowAttribute("checkout", "coupon", null)
        APM.endFlow("checkout")
        ApmTestSdk.await { flows(secondSession).singleOrNull()?.isEnded == true }

        val flow = flows(secondSession).single()
        // The flow no longer sits under the first session: it was carried into the second.
        assertTrue(flows(firstSession).isEmpty())
        // Coming back to the foreground clears the background flag.
        assertEquals(false, flow.isBackground)
        assertEquals(mapOf("cart" to "4 items"), flow.attributes)
        assertTrue(flow.endTimeMicros!! >= flow.startTimeMicros)
        val firstCoreSession = ApmTestSdk.query("SELECT core_session_id FROM apm_session_table WHERE session_id = ?", firstSession)
        // The flow keeps the core session id of the session it began in, looked up here through
        // the first APM session's row in apm_session_table.
        assertEquals(firstCoreSession.single()["core_session_id"], flow.coreSessionId)

        // With app flows off the calls store nothing; on again with attributes off, a flow takes none.
        val traces = { config: String -> IBGCoreEventPublisher.post(IBGSdkCoreEvent.FeaturesFetched("""{"apm": {"enabled": true, "traces": $config}}""")) }
        traces("""{"enabled": false}""")
        // Each configuration change is applied off the test thread, so the test waits for it to
        // show before calling the API.
        ApmTestSdk.await { !ApmServiceLocator.appFlowConfiguration.isFeatureAvailable }
        // This start happens while app flows are off, so search must not appear in the final map.
        APM.startFlow("search")
        traces("""{"enabled": true, "attributes_enabled": false}""")
        ApmTestSdk.await { with(ApmServiceLocator.appFlowConfiguration) { isFeatureAvailable && !attributesEnabled } }
        APM.startFlow("login")
        APM.setFlowAttribute("login", "method", "email")
        APM.endFlow("login")
        ApmTestSdk.await { flows(secondSession).any { it.name == "login" && it.isEnded } }
        // checkout keeps its earlier attributes, and login has none because attributes were off
        // when method was set.
        assertEquals(mapOf("checkout" to mapOf("cart" to "4 items"), "login" to emptyMap()), flows(secondSession).associate { it.name to it.attributes })
    }
}
