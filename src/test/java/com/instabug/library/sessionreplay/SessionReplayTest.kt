package com.instabug.library.sessionreplay

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.sessionV3.manager.V3SessionManager
import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator
import com.instabug.library.sessionreplay.model.Screenshot
import com.instabug.library.sessionreplay.model.SessionReplayLog
import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionReplayTest {

    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `a finished session's logs and screenshot reach the backend as a gzip and a zip`() {
        backend.features = JSONObject().put(
            "session_replay", JSONObject().put("enabled", true).put("url", "https://replay.test/app")
                .put("depend_sync_v3", false).put("sync_interval_min", 0)
        ).toString()
        Endpoints.setBaseUrl(backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val monitoring = File(app.filesDir, "session-replay-monitoring")
        File(monitoring, "gone-session").mkdirs()
        val recording = mutableListOf<Boolean>()
        SessionReplay.addSessionReplayListener(object : SessionReplayListener {
            override fun onStateChanged(isRecording: Boolean) { recording += isRecording }
        })
        Instabug.init(app, "token")
        await { monitoring.list()?.takeIf { it.isEmpty() } }
        val firstActivity = Robolectric.buildActivity(Activity::class.java).setup()
        val link = await { SessionReplay.getSessionReplayLink().get() }
        val compositeId = link.removePrefix("https://replay.test/app/").removeSuffix("?utm_source=sdk")
        assertEquals("https://replay.test/app/$compositeId?utm_source=sdk", link)
        val sessionId = V3SessionManager.getCurrentSession()!!.id

        SessionReplayStoreContract.create()(userStep("tap on Save"))
        SessionReplayServiceLocator.screenshotStore.saveScreenshot(
            Screenshot.ScreenshotLogBuilder(Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888))
                .setScreenName("com.app.MainActivity").setOrientation("portrait").setTimestamp(1700L).build()!!
        )
        firstActivity.pause().stop()
        Robolectric.buildActivity(Activity::class.java).setup()

        val logs = await { backend.sessionReplayFiles["token-$compositeId/logs"] }
        val screenshots = await { backend.sessionReplayFiles["token-$compositeId/screenshots"] }
        val lines = GZIPInputStream(logs.second.inputStream()).bufferedReader().readLines().map(::JSONObject)
        assertEquals(listOf("USER_STEP", "SCREENSHOT"), lines.map { it.getString("log_type") })
        assertEquals("sr_1700.jpeg", lines[1].getString("screenshot_identifier"))
        ZipInputStream(screenshots.second.inputStream()).use { zip ->
            assertEquals("sr_1700.jpeg", zip.nextEntry?.name)
            assertTrue(zip.readBytes().isNotEmpty())
        }
        assertEquals(listOf(true, false, true), recording)
        val monitoringData = await { File(monitoring, "$sessionId/monitoring.json").takeIf { it.exists() }?.readText()?.takeIf { it.isNotEmpty() } }
        assertTrue(JSONObject(monitoringData).getLong("ul") > 0)
    }

    private fun userStep(message: String) = object : SessionReplayLog {
        override val logType = "USER_STEP"
        override val srJsonRep: JSONObject = JSONObject().put("log_type", logType).put("message", message)
    }

    private fun <T> await(read: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        fail("timed out")
        throw AssertionError()
    }
}
