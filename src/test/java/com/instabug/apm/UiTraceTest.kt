package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.uitrace.UiTraceWrapper
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.model.UiTraceUpdateModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiTraceTest {

    @Test
    fun `A8 a UI trace's dependencies carry it from start to its cached end`() {
        ApmTestSdk.start()
        Robolectric.buildActivity(Activity::class.java).create().start()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        val wrapper = UiTraceWrapper(ApmServiceLocator.uiTraceFactory.create(42L))
        val handler = ApmServiceLocator.uiTraceWrapperHandler

        handler.initWrapperModel(wrapper, UiTraceModel(1_000, 5_000, 1_000, 80, false, "portrait", "Main", "Home", isFinished = false))
        handler.onWrapperStarted(wrapper, UiTraceUpdateModel(4_000, 4_000, "Home", true))
        ApmServiceLocator.uiTraceCacheHandler.updateUiTrace(wrapper.cacheModel)

        with(wrapper.cacheModel) {
            assertEquals(42L, uiTraceId)
            assertEquals(sessionId, this.sessionId)
            assertEquals("Home", screenName)
            assertEquals(3_000L, duration)
            assertTrue(isFinished)
        }
        assertEquals("1", ApmTestSdk.uiTraceCount(sessionId))
    }
}
