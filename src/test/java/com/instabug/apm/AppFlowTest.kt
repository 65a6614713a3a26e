package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {

    @Test
    fun `A3 a flow follows the app to the background and back into a new session, then ends`() {
        ApmTestSdk.start()
        val firstActivity = Robolectric.buildActivity(Activity::class.java).setup()
        val firstSession = ApmServiceLocator.sessionHandler.currentSession!!.id
        val flows = { session: String -> ApmServiceLocator.appFlowHandler.getAppFlows(session) }

        APM.startFlow("checkout")
        APM.setFlowAttribute("checkout", "cart", "3 items")
        APM.setFlowAttribute("checkout", "coupon", "SAVE10")
        firstActivity.pause().stop()
        ApmTestSdk.await { flows(firstSession).singleOrNull()?.isBackground == true }

        Robolectric.buildActivity(Activity::class.java).setup()
        val secondSession = ApmServiceLocator.sessionHandler.currentSession!!.id
        APM.setFlowAttribute("checkout", "cart", "4 items")
        APM.setFlowAttribute("checkout", "coupon", null)
        APM.endFlow("checkout")
        ApmTestSdk.await { flows(secondSession).singleOrNull()?.isEnded == true }

        val flow = flows(secondSession).single()
        assertTrue(flows(firstSession).isEmpty())
        assertEquals(false, flow.isBackground)
        assertEquals(mapOf("cart" to "4 items"), flow.attributes)
        assertTrue(flow.endTimeMicros!! >= flow.startTimeMicros)
        val firstCoreSession = ApmTestSdk.query("SELECT core_session_id FROM apm_session_table WHERE session_id = ?", firstSession)
        assertEquals(firstCoreSession.single()["core_session_id"], flow.coreSessionId)
    }
}
