/*
 * With "control_session_manually" set by the server, showing a screen does not start a session;
 * Instabug.startSession starts one that SessionV3Manager marks as manual, and endSession clears
 * both the core and the v3 running session.
 */
package com.instabug.library.sessioncontroller

import android.app.Activity
import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.awaitCondition
import com.instabug.library.core.InstabugCore
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.startSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManualSessionTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `with manual control from the server the app starts and ends the sessions`() {
        startSdk(backend, """{"control_session_manually":true}""")
        // The config must be applied before the activity is shown, or showing it would start a
        // session automatically.
        awaitCondition { ManualSessionController.isManualSessionControlEnabled }
        Robolectric.buildActivity(Activity::class.java).setup()
        // The activity is resumed, yet no session is running.
        assertNull(InstabugCore.getRunningSession())

        Instabug.startSession()
        // The v3 session started through the public call is flagged manual.
        assertEquals(true, SessionV3Manager.runningSession?.isManual)

        Instabug.endSession()
        assertNull(InstabugCore.getRunningSession())
        // Both the core view and the v3 view of the running session are cleared.
        assertNull(SessionV3Manager.runningSession)
    }
}
