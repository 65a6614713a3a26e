package com.instabug.apm

import com.instabug.apm.cache.model.SessionCacheModel
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.cache.model.UiTracesCounts
import com.instabug.apm.networking.mapping.uitrace.UiTraceMapperImpl
import com.instabug.apm.uitrace.SessionUiTraceMapper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionUiTraceMapperTest {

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
