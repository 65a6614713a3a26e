/*
 * Throws an uncaught exception on a new thread after init and reads the crash the local backend
 * received. The crash's title holds a JSON error with the exception's class name and message, and
 * the request carries the app token. The experiments list holds each set feature flag: one as name
 * -> variant and one as the name alone.
 */
package com.instabug.early_crash

import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.networkv2.request.Endpoints
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EarlyCrashSyncerTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `an uncaught exception is uploaded to the backend as a crash, with the set feature flags`() {
        Endpoints.setBaseUrl(backend.baseUrl)
        Instabug.init(RuntimeEnvironment.getApplication(), "app-token")
        Instabug.addFeatureFlags(IBGFeatureFlag("dark_mode", "on"), IBGFeatureFlag("beta"))

        // The crash is read right after join with no wait, so the test relies on the upload
        // finishing while the uncaught exception is handled.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }

        val crash = backend.crashes.values.single()
        val error = JSONObject(crash.getString("title")).getJSONObject("error")
        assertEquals(IllegalStateException::class.java.name, error.getString("name"))
        assertEquals("boom", error.getString("message"))
        assertEquals("app-token", crash.getString("application_token"))
        val experiments = crash.getJSONArray("experiments")
        // The experiments are compared as a set, so their order doesn't matter.
        assertEquals(setOf("dark_mode -> on", "beta"), (0 until experiments.length()).map(experiments::getString).toSet())
    }
}
