/*
 * Feeds SessionLogLimiter a session-replay config and checks the status it returns for logs and
 * screenshots as the stored sizes grow. Network logs with "network" false, user steps past
 * "max_logs", and screenshots past the size settings each get their own status value. The future
 * passed to add supplies an earlier stored size that counts toward the aggregate.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.Instabug
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.model.SessionReplayLog
import java.util.concurrent.CompletableFuture
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionLogLimiterTest {

    @Test
    fun `each limit is read from its own setting`() {
        Instabug.init(RuntimeEnvironment.getApplication(), "token")
        val configurations = SessionReplayConfigurations().apply {
            updateConfigurations(
                JSONObject().put(
                    "session_replay", JSONObject().put("enabled", true).put("network", false).put("max_logs", 2)
                        .put("sampling_rate", 60).put("max_session_screenshots_mb", 1).put("max_session_mb", 4)
                        .put("max_sdk_mb", 10)
                ).toString()
            )
        }
        // The completed future adds 5 × 1024 × 1024 bytes as already stored.
        val limiter = SessionLogLimiter(configurations).apply { add(CompletableFuture.completedFuture(5L * 1024 * 1024)) }

        // With "network" false, a network log gets 64, unlike the 32 a user step gets below its
        // limit.
        assertEquals(64, limiter.getLogStatus(log("NETWORK_LOG")))
        // max_logs is 2: each of the first two user steps gets 32 and is then stored with 10
        // bytes.
        repeat(2) { assertEquals(32, limiter.getLogStatus(log("USER_STEP"))); limiter.onLogStored(10) }
        // The third step is past max_logs and gets 131.
        assertEquals(131, limiter.getLogStatus(log("USER_STEP")))
        assertEquals(32, limiter.getScreenshotStatus(log("SCREENSHOT")))
        limiter.onScreenshotStored(1024L * 1024)
        // 1 MB stored equals max_session_screenshots_mb of 1, so the next screenshot gets 130.
        assertEquals(130, limiter.getScreenshotStatus(log("SCREENSHOT")))
        // What the session stores counts toward the aggregate: 5 MB before, 10 MB now.
        limiter.onScreenshotStored(4L * 1024 * 1024)
        // 1 MB plus 4 MB stored by the session and the earlier 5 MB add up to the max_sdk_mb of
        // 10; the status now reads 129 instead of 130.
        assertEquals(129, limiter.getScreenshotStatus(log("SCREENSHOT")))
    }

    /**
     * A log of the given type with no JSON body.
     */
    private fun log(type: String) = object : SessionReplayLog {
        override val logType = type
        override val srJsonRep: JSONObject? = null
    }
}
