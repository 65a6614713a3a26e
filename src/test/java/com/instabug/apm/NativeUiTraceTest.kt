/*
 * Builds, resumes and pauses a plain activity, then waits until the session's metadata counts
 * exactly one UI trace, the one that pausing ends.
 */
package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeUiTraceTest {

    @Test
    fun `an activity created, resumed and paused leaves one ended UI trace`() {
        ApmTestSdk.start()
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        val sessionId = ApmServiceLocator.sessionHandler.currentSession!!.id

        // The count is read back as a string, so it is compared with "1".
        ApmTestSdk.await { ApmTestSdk.uiTraceCount(sessionId) == "1" }
    }
}
