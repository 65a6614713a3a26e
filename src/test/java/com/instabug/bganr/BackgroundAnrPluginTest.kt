/*
 * Checks that with bg_anr on, the foreground session gets a baseline trace and a state snapshot
 * file in its own folder under instabug/crashes. It also checks that both files stay after the app
 * goes to the background. To know the background handling has run, the test posts a task to the
 * same ordered IO queue, bg-anr-op, and waits for it. This relies on that queue running its tasks
 * in the order they were posted.
 */
package com.instabug.bganr

import android.app.Activity
import backend.LocalBackend
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.crash.awaitUntil
import com.instabug.library.Instabug
import com.instabug.library.SessionManager
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundAnrPluginTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `once enabled, the foreground session gets a baseline trace and state snapshots, kept in the background`() {
        val app = RuntimeEnvironment.getApplication()
        backend.features = JSONObject().put("bg_anr", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        // The folder is named after the running core session's id.
        val sessionDir = File(app.filesDir, "instabug/crashes/${SessionManager.getInstance().runningSession!!.id}")
        // Both files are written off the test thread.
        awaitUntil { File(sessionDir, "trace-bl.txt").exists() && StateSnapshotCaptor.getSnapshotFile(sessionDir).exists() }

        // In the background the ended session's files stay: its exit is only known on the next launch.
        activity.pause().stop()
        val sleepDone = CountDownLatch(1)
        PoolProvider.postOrderedIOTask("bg-anr-op") { sleepDone.countDown() }
        // Waits up to 60 s. The await result is not checked, so a timeout falls through to the
        // asserts.
        sleepDone.await(60, TimeUnit.SECONDS)
        assertTrue(File(sessionDir, "trace-bl.txt").exists())
        assertTrue(StateSnapshotCaptor.getSnapshotFile(sessionDir).exists())
    }
}
