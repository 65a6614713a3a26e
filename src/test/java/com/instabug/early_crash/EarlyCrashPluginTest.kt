/*
 * Checks that at start, with early capture already on, cached early crashes are cut to a limit and
 * the rest uploaded. 101 files get last-modified times from 1000 to 101000 ms, so file 1 is the
 * oldest. After init the backend should hold 100 crashes and the folder should be empty. Crash 1
 * should be the one left out.
 */
package com.instabug.early_crash

import android.content.Context
import backend.LocalBackend
import com.instabug.crash.awaitUntil
import com.instabug.library.Instabug
import com.instabug.library.networkv2.request.Endpoints
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EarlyCrashPluginTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `cached crashes are trimmed to the limit and uploaded at start`() {
        val app = RuntimeEnvironment.getApplication()
        // Left by an earlier launch: the early-capture flag and 101 cached crashes, the oldest first.
        app.getSharedPreferences("instabug_crash_minimal", Context.MODE_PRIVATE).edit()
            .putBoolean("an_crash_early_capture", true).commit()
        val cacheDir = File(app.filesDir, "instabug/early_crashes").apply { mkdirs() }
        (1..101).forEach { i ->
            File(cacheDir, "$i.txt").apply {
                writeText(JSONObject().put("title", "crash $i").toString())
                // i * 1000L gives every file a distinct time that grows with i.
                setLastModified(i * 1000L)
            }
        }
        backend.features = JSONObject().put("an_crash_early_capture", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")

        // The test waits for both the upload count and the empty folder, since uploads and deletes
        // run off the test thread.
        awaitUntil { backend.crashes.size == 100 && cacheDir.list().isNullOrEmpty() }
        assertFalse(backend.crashes.values.any { it.getString("title") == "crash 1" })
    }
}
