/*
 * Runs session replay end to end against LocalBackend. A screen with a private view and a text
 * input is recorded, and OkHttp calls through the SDK's event listener and interceptor become
 * network logs. On leaving the screen, the logs arrive gzipped and the screenshots zipped under
 * "token-" plus the composite id from the replay link. The test decodes the screenshot to check
 * masking by brightness, then checks the recording states a listener received, the session's "sr"
 * block and the next session's screenshot analytics. A stale monitoring directory made before init
 * must be gone after start.
 */
package com.instabug.library.sessionreplay

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.awaitValue
import com.instabug.library.apmokhttplogger.OkHttpHeadersInterceptor
import com.instabug.library.apmokhttplogger.OkHttpNetworkLogFactory
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.screenshot.analytics.ScreenShotAnalyticsMapper
import com.instabug.library.sessionV3.manager.V3SessionManager
import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator
import java.io.File
import java.net.ServerSocket
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SessionReplayTest {

    private val backend = LocalBackend().start()

    /** A screen whose upper third is a private view and middle third a text input (masked by type). */
    class PrivateViewActivity : Activity() {
        lateinit var privateView: FrameLayout
        lateinit var input: EditText
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                // Three rows of equal height (height 0, weight 1, width -1 as MATCH_PARENT): the
                // private view, the input and a plain frame whose white shows at the bottom.
                privateView = FrameLayout(context).also { addView(it, LinearLayout.LayoutParams(-1, 0, 1f)) }
                input = EditText(context).apply { setBackgroundColor(Color.WHITE) }.also { addView(it, LinearLayout.LayoutParams(-1, 0, 1f)) }
                addView(FrameLayout(context), LinearLayout.LayoutParams(-1, 0, 1f))
            })
            // Registered as private so that captures of this screen mask it.
            Instabug.addPrivateViews(privateView)
        }
    }

    /** A screen that is gone as soon as it is shown. */
    class GoneActivity : Activity() {
        override fun onResume() {
            super.onResume()
            finish()
        }
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun `a session's masked screenshot and network logs reach the backend as a gzip and a zip`() {
        // A char limit of 20, checked on the response headers below, and replay enabled with the
        // base url the composite id is cut from.
        backend.features = JSONObject().put("network_log_char_limit", 20).put(
            "session_replay", JSONObject().put("enabled", true).put("url", "https://replay.test/app")
                .put("depend_sync_v3", false).put("sync_interval_min", 0)
        ).toString()
        Endpoints.setBaseUrl(backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val monitoring = File(app.filesDir, "session-replay-monitoring")
        // A monitoring directory of a session that does not exist; the wait after init expects the
        // listing to be empty.
        File(monitoring, "gone-session").mkdirs()
        val recording = mutableListOf<Boolean>()
        // Added before init so the listener sees every recording state from the first one on.
        SessionReplay.addSessionReplayListener(object : SessionReplayListener {
            override fun onStateChanged(isRecording: Boolean) { recording += isRecording }
        })
        Instabug.init(app, "token")
        // Set before the screen is shown, so its first screenshot is already masked by type.
        Instabug.setAutoMaskedViewTypes(2)
        awaitValue { monitoring.list()?.takeIf { it.isEmpty() } }
        awaitValue { SessionReplayServiceLocator.configurations.isSrEnabled().takeIf { it } }
        val first = Robolectric.buildActivity(PrivateViewActivity::class.java).setup()
        val link = awaitValue { SessionReplay.getSessionReplayLink().get() }
        // The composite id is what lies between the configured url and the utm query; the
        // assertion checks that the link has exactly that form.
        val compositeId = link.removePrefix("https://replay.test/app/").removeSuffix("?utm_source=sdk")
        assertEquals("https://replay.test/app/$compositeId?utm_source=sdk", link)
        val sessionId = V3SessionManager.getCurrentSession()!!.id
        // Calls made through this client are logged by the SDK's event listener factory and header
        // interceptor.
        val client = OkHttpClient.Builder().eventListenerFactory(OkHttpNetworkLogFactory()).addInterceptor(OkHttpHeadersInterceptor()).build()
        // Two successful calls to the backend's own endpoints, each response closed right away.
        listOf("features", "first_seen").forEach {
            client.newCall(okhttp3.Request.Builder().url("${backend.baseUrl}/$it").build()).execute().close()
        }
        // A call that fails, while APM is off.
        val closedPort = ServerSocket(0).use { it.localPort }
        // runCatching swallows the connect failure; the failed call still produces a network log.
        runCatching { client.newCall(okhttp3.Request.Builder().url("http://127.0.0.1:$closedPort/").build()).execute() }
        // Four lines: the three network logs and the one screenshot log.
        awaitValue { File(app.filesDir, "session-replay/$sessionId/logs.txt").takeIf { it.exists() && it.readLines().size == 4 } }
        assertEquals(1, ScreenShotAnalyticsMapper().map(SessionReplayServiceLocator.screenshotAnalytics.analytics).getInt("stc"))
        val decor = first.get().window.decorView
        // Screen y positions of the private view and the input, used to pick rows in the decoded
        // screenshot.
        val privateTop = IntArray(2).also(first.get().privateView::getLocationOnScreen)[1]
        val inputTop = IntArray(2).also(first.get().input::getLocationOnScreen)[1]
        first.pause().stop()
        // The next session's screen; it finishes at once, and its capture fails.
        Robolectric.buildActivity(GoneActivity::class.java).setup()

        val logs = awaitValue { backend.sessionReplayFiles["token-$compositeId/logs"] }
        val screenshots = awaitValue { backend.sessionReplayFiles["token-$compositeId/screenshots"] }
        // Each line of the gunzipped logs file is one JSON log.
        val lines = GZIPInputStream(logs.second.inputStream()).bufferedReader().readLines().map(::JSONObject)
        assertEquals(listOf("NETWORK_LOG", "NETWORK_LOG", "NETWORK_LOG", "SCREENSHOT"), lines.map { it.getString("log_type") }.sorted())
        // A status code of 0 marks the failed call; the other two are the backend calls.
        val (failedLogs, networkLogs) = lines.filter { it.getString("log_type") == "NETWORK_LOG" }.partition { it.getInt("status_code") == 0 }
        assertTrue(failedLogs.single().getString("error_message").startsWith("Failed to connect"))
        assertEquals(listOf("/features", "/first_seen"), networkLogs.map { it.getString("url").removePrefix(backend.baseUrl) }.sorted())
        assertEquals(listOf(200, 200), networkLogs.map { it.getInt("status_code") })
        // The header string is cut at the network_log_char_limit of 20.
        assertEquals(20, networkLogs[0].getString("response_headers").length)
        val screenshotLog = lines.single { it.getString("log_type") == "SCREENSHOT" }
        assertEquals(PrivateViewActivity::class.java.name, screenshotLog.getString("screen_long_name"))
        ZipInputStream(screenshots.second.inputStream()).use { zip ->
            assertEquals(screenshotLog.getString("screenshot_identifier"), zip.nextEntry?.name)
            val image = BitmapFactory.decodeStream(zip)
            // The image may be scaled relative to the decor view, so view rows are multiplied by
            // this ratio before sampling the middle column.
            val scale = image.width.toDouble() / decor.width
            val brightness = { y: Int -> Color.luminance(image.getPixel(image.width / 2, (y * scale).toInt())) }
            // 10 pixels into the private view and into the input the image is dark, so both are
            // masked; near the bottom the plain frame stays bright.
            assertTrue(brightness(privateTop + 10) < 0.2f)
            assertTrue(brightness(inputTop + 10) < 0.2f)
            assertTrue(brightness(decor.height - 10) > 0.8f)
        }
        // Recording is on for the first session, off when it ends and on again for the next one.
        assertEquals(listOf(true, false, true), recording)
        // The session is sent as it ends, with the monitoring data of all it recorded.
        val replayMonitoring = awaitValue { backend.v3Sessions[sessionId] }.getJSONObject("sr")
        // nl equals the summed JSON text lengths of the three network logs.
        assertEquals((failedLogs + networkLogs).sumOf { it.toString().length }.toLong(), replayMonitoring.getLong("nl"))
        // The gone screen's capture failed, and the new session's analytics count it.
        val analytics = awaitValue {
            // Polls until the analytics' "e" object has the key "583".
            ScreenShotAnalyticsMapper().map(SessionReplayServiceLocator.screenshotAnalytics.analytics).takeIf { it.getJSONObject("e").has("583") }
        }
        assertEquals(1, analytics.getJSONObject("e").getInt("583"))
        // The new session has 0 under stc.
        assertEquals(0, analytics.getInt("stc"))
    }
}
