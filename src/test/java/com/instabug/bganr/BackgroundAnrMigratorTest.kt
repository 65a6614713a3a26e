/*
 * Checks that an ANR exit the system recorded for the previous session becomes a cached ANR
 * incident once the SDK starts. The test lays out the previous session's folder under
 * instabug/crashes with a start-time marker and a baseline trace file. It registers an exit record
 * with reason ANR, foreground importance, timestamp 2000 and a one-thread trace on the shadow
 * activity manager. The local backend turns bg_anr and fatal_anr_v2 on. After init the test waits
 * for a single file in instabug/anrs and reads it as JSON.
 */
package com.instabug.bganr

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import backend.LocalBackend
import com.instabug.crash.awaitUntil
import com.instabug.library.Instabug
import com.instabug.library.networkv2.request.Endpoints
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
class BackgroundAnrMigratorTest {
    /**
     * Each test instance starts its own local backend, which tearDown closes.
     */
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `an ANR exit of the previous session becomes a cached ANR incident`() {
        val app = RuntimeEnvironment.getApplication()
        // The previous session: its start-time marker and baseline trace, and the system's record of its ANR exit.
        File(app.filesDir, "instabug/crashes/previous-session").apply {
            mkdirs()
            // The marker's name holds 1000, and the exit record below carries 2000, a later time.
            File(this, "1000-sst").createNewFile()
            File(this, "trace-bl.txt").createNewFile()
        }
        val trace = "\"main\" prio=5 tid=1 Blocked\n  at com.example.Store.save(Store.java:42)\n"
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(app.packageName)
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                .setTimestamp(2000)
                .setTraceInputStream(trace.byteInputStream())
                .build()
        )
        // Both flags are on in the features response.
        backend.features = JSONObject().put("bg_anr", true).put("fatal_anr_v2", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")

        val anrsDir = File(app.filesDir, "instabug/anrs")
        // The migration runs off the test thread, so the test polls the folder.
        awaitUntil { anrsDir.list()?.size == 1 }
        val incident = JSONObject(anrsDir.listFiles()!!.single().readText())
        // The incident takes the session id from the folder's name.
        assertEquals("previous-session", incident.getString("session_id"))
        assertEquals("ANR", incident.getString("type"))
        // The trace's only frame becomes the error's stack trace.
        assertEquals(
            "at com.example.Store.save(Store.java:42)",
            incident.getJSONObject("threads_details").getJSONObject("error").getString("stackTrace")
        )
    }
}
