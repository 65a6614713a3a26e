/*
 * Gives lazy, shared access to a tracker that records migrated ANR start times in the crash
 * preferences.
 */
package com.instabug.anr.di

import android.content.Context
import com.instabug.library.internal.servicelocator.CoreServiceLocator

object AnrServiceLocator {
    @JvmStatic
    val migrationTracker: MigrationTracker by lazy { MigrationTracker() }

    /**
     * Remembers the start times of the ANRs already migrated.
     */
    class MigrationTracker {
        fun recordMigration(context: Context, timestamps: List<Long>) {
            // With no preferences available, nothing is recorded.
            val prefs = CoreServiceLocator.getInstabugSharedPreferences(context, "instabug_crash") ?: return
            val recorded = prefs.getStringSet(KEY, emptySet()).orEmpty()
            // Merges the times, as strings, into the stored set, so a time recorded twice stays
            // one entry.
            prefs.edit().putStringSet(KEY, recorded + timestamps.map(Long::toString)).apply()
        }

        private companion object {
            const val KEY = "migrated_anr_timestamps"
        }
    }
}
