/*
 * Saves one composable's spans through the compose-spans manager and reads them back for the
 * current APM session. A ComposeSpansModel named HomeScreen gets a capture at each index from 0 to
 * 5, and the cache mapper turns it into the stored form. The test then checks the stored name, the
 * phase names in the span JSON and the session's compose-spans count in apm_session_meta_data.
 */
package com.instabug.apm

import android.app.Activity
import com.instabug.apm.compose.compose_spans.model.ComposeSpansModel
import com.instabug.apm.compose.compose_spans.model.transform.ComposeSpansCacheMapper
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.model.EventTimeMetricCapture
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeSpansTest {

    @Test
    fun `a composable's captured spans are stored for the session`() {
        ApmTestSdk.start()
        Robolectric.buildActivity(Activity::class.java).setup()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id
        // There are six captures, indices 0 through 5, and the JSON checked below holds phases
        // named composition, measuringAndLayout and rendering in its first three entries.
        val model = ComposeSpansModel("HomeScreen").apply { (0..5).forEach { setCapture(it, EventTimeMetricCapture()) } }

        // map returns a nullable value, and the !! asserts that this model maps to an entity.
        ApmServiceLocator.composeSpansManager.saveSpans(ComposeSpansCacheMapper().map(model)!!, sessionId)

        val stored = ApmServiceLocator.composeSpansManager.getSpansForSession(sessionId).single()!!
        assertEquals("HomeScreen", stored.name)
        val phases = JSONArray(stored.spansJsonString)
        // Each phase object in the stored JSON array holds its name under key n, and the first
        // three are compared in order.
        assertEquals(listOf("composition", "measuringAndLayout", "rendering"), (0..2).map { phases.getJSONObject(it).getString("n") })
        // The session's metadata counts one stored composable, read back as the string 1.
        assertEquals("1", ApmTestSdk.query("SELECT compose_spans_total_count FROM apm_session_meta_data WHERE session_id = ?", sessionId).single().values.single())
    }
}
