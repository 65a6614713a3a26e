package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpUiTraceTest {

    @Test
    fun `A7 a cross-platform screen change ends the previous screen's trace`() {
        ApmTestSdk.start()
        Robolectric.buildActivity(Activity::class.java).setup()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        val handler = ApmServiceLocator.cpUiTraceHandler
        val now = System.currentTimeMillis() * 1000

        handler.onScreenChanged("Home", now, now)
        handler.onScreenChanged("Details", now + 2_000, now + 2_000)

        // Counted with the shown activity's own trace.
        ApmTestSdk.await { ApmTestSdk.uiTraceCount(sessionId) == "2" }
    }
}
