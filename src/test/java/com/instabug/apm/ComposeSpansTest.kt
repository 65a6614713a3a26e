package com.instabug.apm

import com.instabug.apm.compose.compose_spans.model.ComposeSpansModel
import com.instabug.apm.compose.compose_spans.model.transform.ComposeSpansCacheMapper
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.model.EventTimeMetricCapture
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeSpansTest {

    @Test
    fun `A4 a composable's captured spans are stored for the session`() {
        ApmTestSdk.start()
        ApmTestSdk.await { ApmServiceLocator.composeConfiguration.isEnabled() }
        val model = ComposeSpansModel("HomeScreen").apply { (0..5).forEach { setCapture(it, EventTimeMetricCapture()) } }

        ApmServiceLocator.composeSpansManager.saveSpans(ComposeSpansCacheMapper().map(model)!!, "s-a4")

        val stored = ApmServiceLocator.composeSpansManager.getSpansForSession("s-a4").single()!!
        assertEquals("HomeScreen", stored.name)
        val phases = JSONArray(stored.spansJsonString)
        assertEquals(listOf("composition", "measuringAndLayout", "rendering"), (0..2).map { phases.getJSONObject(it).getString("n") })
        assertEquals("1", ApmTestSdk.query("SELECT compose_spans_total_count FROM apm_session_meta_data WHERE session_id = ?", "s-a4").single().values.single())
    }
}
