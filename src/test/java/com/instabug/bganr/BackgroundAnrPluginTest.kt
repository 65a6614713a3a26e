package com.instabug.bganr

import android.app.Activity
import backend.LocalBackend
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.crash.awaitUntil
import com.instabug.library.Instabug
import com.instabug.library.SessionManager
import com.instabug.library.networkv2.request.Endpoints
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundAnrPluginTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `once enabled, the foreground session gets a baseline trace and state snapshots`() {
        val app = RuntimeEnvironment.getApplication()
        backend.features = JSONObject().put("bg_anr", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")
        Robolectric.buildActivity(Activity::class.java).setup()

        val sessionDir = File(app.filesDir, "instabug/crashes/${SessionManager.getInstance().runningSession!!.id}")
        awaitUntil { File(sessionDir, "trace-bl.txt").exists() && StateSnapshotCaptor.getSnapshotFile(sessionDir).exists() }
    }
}
