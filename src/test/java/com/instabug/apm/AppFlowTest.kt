package com.instabug.apm

import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.apm.di.ApmServiceLocator
import android.app.Activity
import com.instabug.library.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {

    @Before
    fun startSdk() = ApmTestSdk.start()

    private val launchId get() = ApmServiceLocator.appLaunchId

    @Test
    fun `A3 app flows and their attributes are stored, ended and read per session`() {
        val handler = ApmServiceLocator.appFlowHandler
        handler.insertAppFlow(AppFlowInsertionModel("checkout", 1_000, "s-a3", launchId, false))
        handler.addAppFlowAttribute("checkout", "cart", "3 items", launchId)
        handler.updateAppFlowAttribute("checkout", "cart", "4 items", launchId)
        handler.endAppFlowWithDuration("checkout", 9_000, launchId)

        val flow = handler.getAppFlows("s-a3").single()
        assertEquals(mapOf("cart" to "4 items"), flow.attributes)
        assertEquals(9_000L, flow.endTimeMicros)
    }

    @Test
    fun `A10 a core session with an active app flow is not ready`() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val coreSessionId = SessionManager.getInstance().runningSession!!.id
        val apmSessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        ApmServiceLocator.appFlowHandler.insertAppFlow(AppFlowInsertionModel("login", 1_000, apmSessionId, launchId, false))

        val readiness = ApmServiceLocator.sessionDataReadinessProvider.isDataReady(listOf(coreSessionId, "other"))

        assertEquals(mapOf(coreSessionId to false, "other" to true), readiness)
    }
}
