/*
 * Brings the APM schema up to span support in three steps. It creates the fragment span and span
 * event tables, adds two integer counters to the session metadata table, and adds a user_modified
 * flag to both network log tables. Each step uses IF NOT EXISTS or a hasColumn check, so a rerun
 * on a migrated database changes nothing. A null database skips all three steps.
 */
package com.instabug.library.internal.storage.cache.db.migrations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.db.DbSchemaHelper

internal class ApmSpanTablesMigration : DatabaseMigration {
    override fun migrate(db: SQLiteDatabase?) {
        db?.apply {
            createSpanTables(db)
            addSpanCountColumns(db)
            addUserModifiedColumns(db)
        }
    }

    private fun createSpanTables(database: SQLiteDatabase) {
        // Deleting a session row cascades to its fragment spans, and deleting a span cascades to
        // its events, but SQLite enforces these only when foreign keys are enabled on the
        // connection.
        database.execSQL("CREATE TABLE IF NOT EXISTS apm_fragment_spans ( id INTEGER PRIMARY KEY AUTOINCREMENT,fragment_name TEXT,session_id INTEGER, CONSTRAINT session_id FOREIGN KEY (session_id) REFERENCES apm_session_table(session_id) ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS apm_fragment_spans_events ( id INTEGER PRIMARY KEY AUTOINCREMENT,event_name TEXT,start_time INTEGER,duration INTEGER,fragment_id INTEGER, CONSTRAINT fragment_id FOREIGN KEY (fragment_id) REFERENCES apm_fragment_spans(id) ON DELETE CASCADE )")
    }

    private fun addSpanCountColumns(database: SQLiteDatabase) {
        "fragment_spans_total_count"
            .takeIf { !DbSchemaHelper.hasColumn(database, "apm_session_meta_data", "fragment_spans_total_count") }
            ?.let { column -> addIntegerColumn(database, column) }

        "fragment_spans_dropped_count"
            .takeIf { !DbSchemaHelper.hasColumn(database, "apm_session_meta_data", "fragment_spans_dropped_count") }
            ?.let { column -> addIntegerColumn(database, column) }
    }

    private fun addUserModifiedColumns(database: SQLiteDatabase) {
        val networkLogSql =
            "ALTER TABLE apm_network_log ADD COLUMN user_modified BOOLEAN DEFAULT  0"
        val danglingLogSql =
            "ALTER TABLE dangling_apm_network_log ADD COLUMN user_modified BOOLEAN DEFAULT  0"
        // Both log tables get the same flag, and existing rows default to 0. Each is added only
        // when absent, as the count columns are.
        if (!DbSchemaHelper.hasColumn(database, "apm_network_log", "user_modified")) database.execSQL(networkLogSql)
        if (!DbSchemaHelper.hasColumn(database, "dangling_apm_network_log", "user_modified")) database.execSQL(danglingLogSql)
    }

    private fun addIntegerColumn(
        database: SQLiteDatabase,
        newColumnName: String
    ) {
        // INTEGER holds a leading space, so the format yields, for example, "ALTER TABLE
        // apm_session_meta_data ADD COLUMN fragment_spans_total_count INTEGER DEFAULT 0", and
        // existing rows read 0.
        database.execSQL(String.format(
            "ALTER TABLE %s ADD COLUMN %s%s DEFAULT 0",
            "apm_session_meta_data", newColumnName, INTEGER
        ))
    }

    companion object {
        private const val INTEGER = " INTEGER"
    }
}
