/*
 * Checks that updateFromReport copies a report's tags, user attributes, console logs and user data
 * onto a State. The asserts pin the stored forms: tags are joined with ", ", attributes become a
 * JSON object string, and logs become a JSON array of objects with a message field.
 */
package com.instabug.library.util

import com.instabug.library.model.Report
import com.instabug.library.model.State
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateKtxTest {

    @Test
    fun `a user-edited report is applied onto the state`() {
        // The existing tag "a" must come first in the result, so report tags are appended to the
        // state's tags, not swapped in.
        val state = State().apply { tags = "a" }
        val report = Report().apply {
            addTag("b")
            addTag("c")
            setUserAttribute("plan", "pro")
            appendToConsoleLogs("clicked pay")
            userData = "user data"
        }

        state.updateFromReport(report)

        assertEquals("a, b, c", state.tags)
        assertEquals("pro", JSONObject(state.userAttributes).getString("plan"))
        assertEquals("clicked pay", JSONArray(state.consoleLog).getJSONObject(0).getString("message"))
        assertEquals("user data", state.userData)
    }
}
