package com.instabug.apm

import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.apm.di.ApmServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {

    @Test
    fun `A3 app flows and their attributes are stored, ended and read per session`() {
        ApmTestSdk.start()
        val handler = ApmServiceLocator.appFlowHandler
        val launchId = ApmServiceLocator.appLaunchId
        handler.insertAppFlow(AppFlowInsertionModel("checkout", 1_000, "7", launchId, false))
        handler.addAppFlowAttribute("checkout", "cart", "3 items", launchId)
        handler.updateAppFlowAttribute("checkout", "cart", "4 items", launchId)
        handler.endAppFlowWithDuration("checkout", 9_000, launchId)

        val flow = handler.getAppFlows("7").single()
        assertEquals(mapOf("cart" to "4 items"), flow.attributes)
        assertEquals(9_000L, flow.endTimeMicros)
    }
}
