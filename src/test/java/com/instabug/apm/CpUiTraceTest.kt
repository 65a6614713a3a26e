/*
 * Checks that screens reported through APM.onScreenChanged become UI traces of their own,
 * alongside the host activity's trace. A SQL trigger copies each apm_ui_traces row into a side
 * table as soon as is_finished becomes 1, since the finished rows themselves are counted and
 * deleted right away. Reporting Details ends Home, and pausing the host ends both Details and the
 * activity's own trace.
 */
package com.instabug.apm

import android.app.Activity
import com.instabug.apm.di.ApmServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpUiTraceTest {

    @Test
    fun `cross-platform screens end with their own names, beside the host activity's trace`() {
        ApmTestSdk.start()
        // Keeps each trace's row as it ends, since ended rows are counted and deleted at once.
        with(ApmServiceLocator.databaseManager.openDatabase()) {
            execSQL("CREATE TABLE ended_traces (name TEXT, activity_name TEXT, duration INTEGER)")
            execSQL("CREATE TRIGGER keep_ended AFTER UPDATE ON apm_ui_traces WHEN NEW.is_finished = 1 " +
                "BEGIN INSERT INTO ended_traces VALUES (NEW.name, NEW.activity_name, NEW.duration); END")
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // This value is in microseconds, the unit of the stamps passed below.
        val now = System.currentTimeMillis() * 1000

        // The start time may be on another clock than the microsecond stamps; the duration is theirs.
        APM.onScreenChanged("Home", now, now / 1000)
        // Both stamps of Details sit 2000 µs after Home's microsecond stamp, which gives Home the
        // duration of 2000 checked at the end.
        APM.onScreenChanged("Details", now + 2_000, now + 2_000)
        ApmTestSdk.await { ApmTestSdk.query("SELECT * FROM apm_ui_traces WHERE name = 'Details'").isNotEmpty() }
        host.pause()

        val ended = { ApmTestSdk.query("SELECT * FROM ended_traces").map { it["activity_name"] to it["name"] }.toSet() }
        // Three traces end: Home, Details and the host activity's.
        ApmTestSdk.await { ended().size == 3 }
        // The host's trace takes the activity's title as its name and Activity as its activity
        // name.
        assertEquals(setOf("Home" to "Home", "Details" to "Details", "Activity" to host.get().title.toString()), ended())
        assertEquals("2000", ApmTestSdk.query("SELECT duration FROM ended_traces WHERE name = 'Home'").single()["duration"])
    }
}
