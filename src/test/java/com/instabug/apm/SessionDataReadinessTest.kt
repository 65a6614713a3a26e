package com.instabug.apm

import android.app.Activity
import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.library.sessionV3.manager.SessionV3Manager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionDataReadinessTest {

    @Test
    fun `A10 a core session with an active app flow is not ready`() {
        ApmTestSdk.start()
        Robolectric.buildActivity(Activity::class.java).setup()
        val coreSessionId = SessionV3Manager.runningSession!!.id
        val apmSessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        ApmServiceLocator.appFlowHandler.insertAppFlow(
            AppFlowInsertionModel("login", 1_000, apmSessionId, ApmServiceLocator.appLaunchId, false)
        )

        val readiness = ApmServiceLocator.sessionDataReadinessProvider.isDataReady(listOf(coreSessionId, "other"))

        assertEquals(mapOf(coreSessionId to false, "other" to true), readiness)
    }
}
