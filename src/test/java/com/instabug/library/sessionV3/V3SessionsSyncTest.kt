/*
 * Tests how finished v3 sessions are sent to LocalBackend with each feature's data: background
 * ANRs found from exit records, APM UI traces, app flows and web views, rating dialogs and session
 * replay. The file's helpers wait on a named ordered IO queue by queuing a latch behind earlier
 * work, and add an ANR exit record to the shadow ActivityManager. A session is sent only when
 * every feature's data is ready. Its ANR data waits for the next session's check of exit records,
 * and a session with an app flow still active waits for that flow to end. The second class seeds
 * files and preferences as a previous launch would leave them.
 */
package com.instabug.library.sessionV3

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.webkit.WebView
import backend.LocalBackend
import com.instabug.apm.APM
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.webview.dispatch.WebViewDispatcher
import com.instabug.library.SessionManager
import com.instabug.library.awaitCondition
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.startSdk
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import java.io.File
import java.util.concurrent.CountDownLatch

/** Waits for the work queued on [queue] so far. */
private fun drain(queue: String) =
    CountDownLatch(1).also { done -> PoolProvider.postOrderedIOTask(queue) { done.countDown() } }.await()

/** An ANR exit record of the app, at [timestamp], in the background. */
private fun addAnrExit(timestamp: Long) = RuntimeEnvironment.getApplication().let { app ->
    shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).addApplicationExitInfo(
        ApplicationExitInfoBuilder.newBuilder().setProcessName(app.packageName)
            .setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(timestamp)
            .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
            .setTraceInputStream("\"main\" prio=5 tid=1 Blocked\n".byteInputStream()).build()
    )
}

/** Named as the Play in-app review dialog's activity. */
class PlayCoreDialogWrapperActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class V3SessionsSyncTest {
    private val backend = LocalBackend().start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.close()

    /** Shows a screen (a foreground session, watched for background ANRs) and runs [during] in it. */
    private fun session(during: () -> Unit = {}): String {
        // Showing an activity starts a foreground session, whose id is read right after.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val id = SessionManager.getInstance().runningSession!!.id
        // The trace file appears in the session's crash directory once it is watched for
        // background ANRs; waiting for it makes that watch ready before during() runs.
        awaitCondition { File(app.filesDir, "instabug/crashes/$id/trace-bl.txt").exists() }
        during()
        // Lets the background-ANR queue finish whatever during() queued before the screen goes
        // away.
        drain("bg-anr-op")
        // Pausing and stopping the only screen ends the session; the sync queue is then drained so
        // its send attempt has run before the id is returned.
        screen.pause().stop()
        drain("v3-sessions-sync")
        return id
    }

    @Test
    fun `finished sessions are sent with every feature's data once ready`() {
        // Turns on background ANRs, APM with UI traces and session replay, so each feature adds
        // its block to the sent session.
        startSdk(backend, """{"bg_anr": true, "apm": {"enabled": true, "ui_traces": {"enabled": true}}, "session_replay": {"enabled": true}}""")
        // The config arrives asynchronously, so the test waits until UI traces are on before
        // showing any screen.
        awaitCondition { ApmServiceLocator.apmConfiguration.isUiTraceEnabled }

        val first = session {
            // Taken in microseconds, milliseconds times 1000, to compare with the dialog's
            // timestamp.
            val shownAt = System.currentTimeMillis() * 1000
            val dialog = Robolectric.buildActivity(PlayCoreDialogWrapperActivity::class.java).setup()
            // The 50 ms gap keeps shownAt and closedAt apart, so the assertion can tell which
            // moment the timestamp took.
            Thread.sleep(50)
            val closedAt = System.currentTimeMillis() * 1000
            dialog.pause().stop()
            awaitCondition { SessionV3Manager.runningSession!!.ratingDialogs.isNotEmpty() }
            // The dialog is dated when it was shown, not when it was closed.
            assertTrue(SessionV3Manager.runningSession!!.ratingDialogs.single().timestamp in shownAt until closedAt)
        }
        // The app hit an ANR in the background; the next session finds its exit record.
        addAnrExit(System.currentTimeMillis() + 1)
        val second = session()

        // The first session is sent only now, after the second session's check of exit records has
        // run.
        awaitCondition { backend.v3Sessions.containsKey(first) }
        val sent = backend.v3Sessions.getValue(first)
        // Exactly one incident file exists under instabug/anrs, and its id is the one expected in
        // the first session's cd.bg_anr.
        val incidentId = JSONObject(File(app.filesDir, "instabug/anrs").listFiles()!!.single().readText()).getString("id")
        assertEquals(JSONArray().put(incidentId).toString(), sent.getJSONObject("cd").getJSONArray("bg_anr").toString())
        assertEquals(1, sent.getJSONObject("apm").getJSONObject("uis").getInt("dcsl"))
        // The single dialog recorded during the first session is sent under rd.
        assertEquals(1, sent.getJSONObject("rd").getJSONArray("dialogs").length())
        assertTrue(sent.getJSONObject("sr").has("st"))
        assertTrue(sent.getJSONObject("sa").has("stc"))
        // Until the next session's migration looks for its ANR, the second session's crash data is not ready.
        assertFalse(backend.v3Sessions.containsKey(second))
        // A third session runs the check that lets the second session go out.
        session()
        awaitCondition { backend.v3Sessions.containsKey(second) }
        assertEquals(1, backend.v3Sessions.getValue(second).getJSONObject("apm").getJSONObject("uis").getInt("dcsl"))
    }
}

@RunWith(RobolectricTestRunner::class)
class V3SessionsSyncNextLaunchTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `a session of the previous launch waits for its ANR to be found`() {
        val app = RuntimeEnvironment.getApplication()
        // As the previous launch left it: the session kept unsent, its baseline trace, the feature on and an ANR exit.
        File(app.filesDir, "instabug/crashes/old-session").apply { mkdirs(); File(this, "1000-sst").createNewFile(); File(this, "trace-bl.txt").createNewFile() }
        // The stored session's st of 1000 matches the prefix of the "1000-sst" file made above;
        // "m" false and an empty "rd" complete the record.
        app.getSharedPreferences("instabug", Context.MODE_PRIVATE).edit().putString("v3_finished_sessions", """[{"id":"old-session","st":1000,"m":false,"rd":[]}]""").commit()
        app.getSharedPreferences("instabug_crash", Context.MODE_PRIVATE).edit().putBoolean("bg_anr", true).commit()
        // An exit at 3000, after the old session's start at 1000.
        addAnrExit(3000)
        startSdk(backend, """{"bg_anr": true}""")

        // A new session starts and ends; its check of exit records is what lets the old session be
        // sent.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()

        awaitCondition { backend.v3Sessions.containsKey("old-session") }
        // The sent old session carries a bg_anr entry in its cd block.
        assertTrue(backend.v3Sessions.getValue("old-session").getJSONObject("cd").has("bg_anr"))
    }
}

@RunWith(RobolectricTestRunner::class)
class V3SessionsAppFlowSyncTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `a session is sent only once the app flow left active in it ends, with its flows and web views`() {
        // Enables APM with UI traces, screen loading, traces and web-view tracing.
        startSdk(backend, """{"apm": {"enabled": true, "ui_traces": {"enabled": true}, "screen_loading": {"enabled": true},
            "traces": {"enabled": true}, "ui": {"webviews": {"enabled": true}}}}""")
        // Waits until web-view tracing is on, so the page events below are traced.
        awaitCondition { ApmServiceLocator.webViewTraceConfiguration.isWebViewTraceEnabled() }
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val session = SessionManager.getInstance().runningSession!!.id
        // The flow starts inside the session and is still active when the screen goes away.
        APM.startFlow("checkout")
        APM.setFlowAttribute("checkout", "cart", "3")
        // A web view on the screen loads a page.
        val webView = WebView(screen.get())
        // The UI-trace queue is drained first, so the screen's trace work is done before the page
        // events are dispatched.
        drain("apm-ui-traces")
        // Start and finish carry the same id 7, so they form one page load of this web view.
        WebViewDispatcher.onPageStarted(7L, webView)
        WebViewDispatcher.onPageFinished(7L, webView, "https://example.com/")
        drain("apm-web-view-dispatch")
        // The flow's start and attribute are applied before the app goes to the background.
        drain("apm-app-flows")
        screen.pause().stop()
        drain("v3-sessions-sync")
        // The session ended with its flow still active, so it is held back.
        assertFalse(backend.v3Sessions.containsKey(session))

        // The flow ends while the app is in the background.
        APM.endFlow("checkout")
        drain("apm-app-flows")
        // Another screen shown and hidden triggers a new sync, which now sends the held session.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()

        awaitCondition { backend.v3Sessions.containsKey(session) }
        val apm = backend.v3Sessions.getValue(session).getJSONObject("apm")
        assertEquals(1, apm.getJSONObject("uis").getInt("wv_dcsl"))
        val flow = apm.getJSONArray("af").getJSONObject(0)
        // The flow ended in the background.
        assertEquals(listOf("checkout", "3", true), listOf(flow.getString("n"), flow.getJSONObject("at").getString("cart"), flow.getBoolean("bg")))
        // The flow's end time lies after its start time.
        assertTrue(flow.getLong("et") > flow.getLong("st"))
    }
}
