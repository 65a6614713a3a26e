/*
 * Checks that a push token set through Instabug ends up on the local backend. The backend stores
 * each token under the app-token header it came with, and each test gets its own server, closed
 * afterwards.
 */
package com.instabug.library.user

import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.awaitCondition
import com.instabug.library.startSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `the push token reaches the backend with the app token`() {
        startSdk(backend)

        Instabug.setPushNotificationToken("push-token-1")

        // The token reaches the backend only after a wait, so this polls until something is
        // stored. Comparing the whole map then proves that exactly one entry arrived.
        awaitCondition { backend.pushTokens.isNotEmpty() }
        assertEquals(mapOf("app-token" to "push-token-1"), backend.pushTokens.toMap())
    }
}
