package com.instabug.commons

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import backend.LocalBackend
import com.instabug.bganr.BgAnrLocator
import com.instabug.crash.awaitUntil
import com.instabug.library.Instabug
import com.instabug.library.networkv2.request.Endpoints
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SessionIncidentsTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `migrated sessions get their crash data, empty for a session without an ANR`() {
        val app = RuntimeEnvironment.getApplication()
        listOf("quiet-session" to 1000, "anr-session" to 3000).forEach { (id, start) ->
            File(app.filesDir, "instabug/crashes/$id").apply {
                mkdirs()
                File(this, "$start-sst").createNewFile()
                File(this, "trace-bl.txt").createNewFile()
            }
        }
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(app.packageName)
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
                .setTimestamp(4000)
                .setTraceInputStream("\"main\" prio=5 tid=1 Blocked\n".byteInputStream())
                .build()
        )
        backend.features = JSONObject().put("bg_anr", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")

        val anrsDir = File(app.filesDir, "instabug/anrs")
        awaitUntil { anrsDir.list()?.size == 1 }
        val incidentId = JSONObject(anrsDir.listFiles()!!.single().readText()).getString("id")
        val sessions = listOf("anr-session", "quiet-session")
        awaitUntil { BgAnrLocator.sessionManager.getSessionsData(sessions).getValue("anr-session").data.has("bg_anr") }
        val data = BgAnrLocator.sessionManager.getSessionsData(sessions)
        assertEquals("cd", data.getValue("anr-session").featureKey)
        assertEquals(JSONObject().put("bg_anr", JSONArray().put(incidentId)).toString(), data.getValue("anr-session").data.toString())
        assertEquals("{}", data.getValue("quiet-session").data.toString())
    }
}
