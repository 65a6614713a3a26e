/*
 * Checks that the early-capture flag is read from the features response and saved in the
 * instabug_crash_minimal preferences. Before init, one cached crash sits in instabug/early_crashes
 * while the saved flag is still off. Once the flag is saved, the test expects that folder deleted
 * and nothing uploaded.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EarlyCrashConfigurationsTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `the early-capture flag comes from the features response, cached crashes are dropped while it is off`() {
        val app = RuntimeEnvironment.getApplication()
        val cacheDir = File(app.filesDir, "instabug/early_crashes").apply { mkdirs() }
        File(cacheDir, "1.txt").writeText(JSONObject().put("title", "crash").toString())
        backend.features = JSONObject().put("an_crash_early_capture", true).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(app, "app-token")

        val prefs = app.getSharedPreferences("instabug_crash_minimal", Context.MODE_PRIVATE)
        // Polls the saved flag, which turns true once the response has been applied.
        awaitUntil { prefs.getBoolean("an_crash_early_capture", false) }
        // The cached crash is dropped, not uploaded, because the flag was off when the start
        // began.
        assertFalse(cacheDir.exists())
        assertTrue(backend.crashes.isEmpty())
    }
}
