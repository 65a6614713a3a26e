/*
 * Checks that DebugLog writes to logcat under the flutter_image_compress tag only while LogConfig
 * is enabled.
 */
package app.logging

import app.config.LogConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {

    /**
     * Resets the shared switch so that later tests start with logging off.
     */
    @After
    fun switchOff() = LogConfig.setEnabled(false)

    @Test
    fun `logs only while enabled`() {
        DebugLog.log("compressing")
        assertEquals(0, ShadowLog.getLogsForTag("flutter_image_compress").size)

        LogConfig.setEnabled(true)
        // A null message is logged as the text null.
        DebugLog.log(null)

        assertEquals(listOf("null"), ShadowLog.getLogsForTag("flutter_image_compress").map { it.msg })
    }
}
