/*
 * Checks that starting the SDK against LocalBackend fetches the first-seen time of the current app
 * version, stores it under "ib_first_seen" in the core shared preferences and records the version
 * as lastAppVersion. Clearing that version afterwards lets a second fetch go out, which the
 * backend's request log counts.
 */
package com.instabug.library.firstseen

import backend.LocalBackend
import com.instabug.library.awaitCondition
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.settings.SettingsManager
import com.instabug.library.startSdk
import com.instabug.library.util.DeviceStateProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirstSeenTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `the start stores the backend's first-seen time of the app version`() {
        val appVersion = DeviceStateProvider.getAppVersion(RuntimeEnvironment.getApplication())

        startSdk(backend)

        // Waiting for lastAppVersion orders the read below after the answer has been handled.
        awaitCondition { SettingsManager.getInstance().lastAppVersion == appVersion }
        // The default of -1 makes the comparison fail if nothing was stored.
        val firstSeen = CoreServiceLocator.getCoreSharedPreferences()!!.getLong("ib_first_seen", -1)
        assertEquals(backend.firstSeenByAppVersion[appVersion], firstSeen)
        // With no recorded version, a later fetch asks again: the answered one is not in flight.
        SettingsManager.getInstance().lastAppVersion = null
        FirstSeenManager.getInstance().fetchFirstSeen(false)
        // Two requests in total: the one made at start and the one just asked for.
        awaitCondition { backend.requests.count { it.path == "/first_seen" } == 2 }
    }
}
