/*
 * Checks two session-replay controls against LocalBackend. Sending the app to the background syncs
 * the finished session's logs, which the backend keeps under "token-" plus the id cut from the
 * replay link. Turning replay off drops the running session's link and its files.
 * SessionReplayStoreContract.create gives a function that stores a log for the current session.
 */
package com.instabug.library.sessionreplay

import android.app.Activity
import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.awaitValue
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.sessionreplay.model.SessionReplayLog
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionReplayControlsTest {

    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `the background forces a sync of the finished session and turning replay off wipes the running one`() {
        backend.features = JSONObject().put("session_replay", JSONObject().put("enabled", true).put("url", "https://r.test")).toString()
        Endpoints.setBaseUrl(backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        Instabug.init(app, "token")
        val store = SessionReplayStoreContract.create()

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // The session id is the part of the link between the configured url and the query string.
        val firstId = awaitValue { SessionReplay.getSessionReplayLink().get() }.substringAfter("https://r.test/").substringBefore("?")
        // One stored log gives the first session something to send.
        store(log())
        first.pause().stop()
        // The first session's logs reach the backend once its screen is in the background.
        awaitValue { backend.sessionReplayFiles["token-$firstId/logs"] }

        Robolectric.buildActivity(Activity::class.java).setup()
        // Waits until the link belongs to a new session instead of the first one.
        awaitValue { SessionReplay.getSessionReplayLink().get()?.takeIf { !it.contains(firstId) } }
        store(log())
        SessionReplay.setEnabled(false)
        // Disabling replay clears the link right away.
        assertNull(SessionReplay.getSessionReplayLink().get())
        // The session-replay directory is empty or missing after the running session is wiped.
        assertEquals(0, File(app.filesDir, "session-replay").list()?.size ?: 0)
    }

    private fun log() = object : SessionReplayLog {
        override val logType = "USER_STEP"
        override val srJsonRep: JSONObject = JSONObject().put("log_type", logType)
    }
}
