/*
 * Checks that crash reporting is switched by the features response, while repro modes come from
 * the app's own call. The backend turns crash_reporting off, and the app passes the map 6 to 1 to
 * setReproModes.
 */
package com.instabug.crash

import backend.LocalBackend
import com.instabug.crash.di.CrashServiceLocator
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

@RunWith(RobolectricTestRunner::class)
class CrashConfigurationsTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `crash settings come from the features response and repro modes from the app`() {
        backend.features = JSONObject().put("crash_reporting", false).toString()
        Endpoints.setBaseUrl(backend.baseUrl)

        Instabug.init(RuntimeEnvironment.getApplication(), "app-token")
        Instabug.setReproModes(mapOf(6 to 1))

        // The features response is applied off the test thread, so the test waits for reporting to
        // turn off.
        awaitUntil { !CrashServiceLocator.getCrashConfigurations().isCrashReportingEnabled() }
        val repro = CrashServiceLocator.getCrashRuntimeProvider()
        // With the mode set above, repro steps are on and repro screenshots are off.
        assertTrue(repro.isReproStepsEnabledSDK())
        assertFalse(repro.isReproScreenShotsEnabledSDK())
    }
}
