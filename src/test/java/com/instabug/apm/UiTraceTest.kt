package com.instabug.apm

import android.app.Activity
import com.instabug.apm.cache.model.SessionCacheModel
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.cache.model.UiTracesCounts
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.networking.mapping.uitrace.UiTraceMapperImpl
import com.instabug.apm.uitrace.SessionUiTraceMapper
import com.instabug.apm.uitrace.UiTraceWrapper
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.model.UiTraceUpdateModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiTraceTest {

    @Before
    fun startSdk() = ApmTestSdk.start()

    private fun uiTraceCount(sessionId: String) = ApmTestSdk.query(
        "SELECT ui_traces_total_count FROM apm_session_meta_data WHERE session_id = ?", sessionId
    ).singleOrNull()?.values?.single()

    @Test
    fun `A6 an activity created, resumed and paused leaves one ended UI trace`() {
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id

        ApmTestSdk.await { uiTraceCount(sessionId) == "1" }
    }

    @Test
    fun `A7 a cross-platform screen change ends the previous screen's trace`() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        val handler = ApmServiceLocator.cpUiTraceHandler
        val now = System.currentTimeMillis() * 1000

        handler.onScreenChanged("Home", now, now)
        handler.onScreenChanged("Details", now + 2_000, now + 2_000)

        ApmTestSdk.await { uiTraceCount(sessionId) == "1" }
    }

    @Test
    fun `A8 a UI trace's dependencies carry it from start to its cached end`() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        val wrapper = UiTraceWrapper(ApmServiceLocator.uiTraceFactory.create(42L))
        val handler = ApmServiceLocator.uiTraceWrapperHandler

        handler.initWrapperModel(wrapper, UiTraceModel(1_000, 5_000, 1_000, 80, false, "portrait", "Main", "Home", isFinished = false))
        handler.onWrapperStarted(wrapper, UiTraceUpdateModel(4_000, 4_000, "Home", true))
        ApmServiceLocator.uiTraceCacheHandler.updateUiTrace(wrapper.cacheModel)

        with(wrapper.cacheModel) {
            assertEquals(42L, uiTraceId)
            assertEquals(sessionId, this.sessionId)
            assertEquals(3_000L, duration)
            assertTrue(isFinished)
        }
        assertEquals("1", uiTraceCount(sessionId))
    }

    @Test
    fun `A9 a session's UI traces and counts go into its payload`() {
        val trace = UiTraceCacheModel().apply { screenName = "Home"; duration = 3_000 }
        val session = SessionCacheModel(listOf(trace), UiTracesCounts(5, 1, 2, 0), 1)
        val json = JSONObject()

        SessionUiTraceMapper(UiTraceMapperImpl()).addUiTraceData(session, json)

        val uis = json.getJSONObject("uis")
        assertEquals("Home", uis.getJSONArray("uil").getJSONObject(0).getString("n"))
        assertEquals(1, uis.getInt("dcrl"))
        assertEquals(3, uis.getInt("dcsl"))
        assertEquals(1, uis.getInt("wv_dcsl"))
    }
}
