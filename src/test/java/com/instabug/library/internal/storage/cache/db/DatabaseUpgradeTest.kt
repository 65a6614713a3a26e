/*
 * Checks InstabugDbHelper's upgrade path. A version-1 database is built by hand under the helper's
 * name with a few old tables and one row. Opening it through the helper must add every listed
 * column and table, keep the row and reach DATABASE_VERSION. The version is then set back by one
 * and the database reopened, so the last migration must also succeed on a schema that already has
 * its changes.
 */
package com.instabug.library.internal.storage.cache.db

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {

    @Test
    fun `an old database gets the migrations on upgrade and keeps its rows`() {
        val context = RuntimeEnvironment.getApplication()
        // The file is written straight under the helper's database name, so the helper finds an
        // existing old database instead of creating a new one.
        context.openOrCreateDatabase(InstabugDbHelper.DATABASE_NAME, Context.MODE_PRIVATE, null).use { old ->
            old.execSQL("CREATE TABLE crashes_table (id TEXT PRIMARY KEY)")
            old.execSQL("CREATE TABLE network_logs (id INTEGER PRIMARY KEY AUTOINCREMENT)")
            old.execSQL("CREATE TABLE apm_network_log (id INTEGER PRIMARY KEY AUTOINCREMENT)")
            old.execSQL("CREATE TABLE apm_session_meta_data (session_id INTEGER)")
            old.execSQL("INSERT INTO crashes_table (id) VALUES ('crash-1')")
            // Version 1 makes the helper run every migration from 1 up to DATABASE_VERSION.
            old.version = 1
        }

        // Opening for writing runs the upgrade before the database is returned.
        val db = InstabugDbHelper(context).writableDatabase

        val columns = listOf(
            "crashes_table" to "fingerprint",
            "network_logs" to "user_modified",
            "apm_network_log" to "user_modified",
            "dangling_apm_network_log" to "user_modified",
            "apm_session_meta_data" to "fragment_spans_total_count",
            "apm_session_meta_data" to "fragment_spans_dropped_count",
            "apm_fragment_spans" to "fragment_name",
            "features_flags" to "features_flags_key",
        )
        // Comparing against the filtered list means a failure names exactly the table and column
        // pairs that are missing.
        assertEquals(columns, columns.filter { (table, column) -> DbSchemaHelper.hasColumn(db, table, column) })
        db.rawQuery("SELECT id, fingerprint FROM crashes_table", null).use {
            it.moveToFirst()
            assertEquals("crash-1", it.getString(0))
            // The row kept from before the upgrade has null in the new fingerprint column.
            assertEquals(null, it.getString(1))
        }
        assertEquals(InstabugDbHelper.DATABASE_VERSION, db.version)

        // The last migration runs again on a database that has its columns and tables.
        db.version = InstabugDbHelper.DATABASE_VERSION - 1
        db.close()
        // Reopening must not throw on columns and tables that already exist, and it brings the
        // version back to the current one.
        assertEquals(InstabugDbHelper.DATABASE_VERSION, InstabugDbHelper(context).writableDatabase.version)
    }
}
