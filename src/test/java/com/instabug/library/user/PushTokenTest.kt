package com.instabug.library.user

import backend.LocalBackend
import com.instabug.library.startSdk
import com.instabug.library.user.handlepushtoken.PushTokenHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `the push token reaches the backend and the runnable runs`() {
        startSdk(backend)
        var sent = false

        PushTokenHandler().sendPushToken("push-token-1", Runnable { sent = true })

        assertTrue(sent)
        assertEquals(mapOf("app-token" to "push-token-1"), backend.pushTokens.toMap())
    }
}
