/*
 * Runs one path for both creating and upgrading the SDK's database: every CREATE TABLE IF NOT
 * EXISTS statement, then the migrations from the stored version up to DATABASE_VERSION. Since the
 * statements skip existing tables, re-running them on an old database only adds tables that are
 * new since, while the migrations change tables that already exist. Foreign keys are turned on for
 * each connection before either path runs.
 */
package com.instabug.library.internal.storage.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.instabug.library.internal.storage.cache.db.migrations.ApmSpanTablesMigration;
import com.instabug.library.internal.storage.cache.db.migrations.CrashFingerprintMigration;
import com.instabug.library.internal.storage.cache.db.migrations.DatabaseMigration;
import com.instabug.library.internal.storage.cache.db.migrations.NetworkLogUserModifiedMigration;

/**
 * The SDK's one database. {@link #SCHEMA} creates every table (in the form before the migrations);
 * {@link #MIGRATIONS} holds the migration that brings the database to each version. A new database
 * gets the schema and all migrations; an older one gets the missing tables and the migrations
 * after its version.
 */
public class InstabugDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "instabug.db";
    /**
     * Must equal MIGRATIONS.length + 1; with three migrations that is 4. A higher value with no
     * matching migration makes onUpgrade read past the end of the array.
     */
    public static final int DATABASE_VERSION = 4;

    // Each area adds its tables here. Columns that a migration adds stay out of these statements.
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS features_flags (features_flags_id INTEGER PRIMARY KEY AUTOINCREMENT, features_flags_key TEXT, features_flags_value TEXT)",
            "CREATE TABLE IF NOT EXISTS session_replay_metadata (suuid TEXT, start_time INTEGER, partial_id INTEGER, status TEXT)",
            "CREATE TABLE IF NOT EXISTS crashes_table (id TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS network_logs (id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE IF NOT EXISTS apm_session_table (session_id INTEGER PRIMARY KEY AUTOINCREMENT, core_session_id TEXT, core_session_version TEXT)",
            "CREATE TABLE IF NOT EXISTS apm_session_meta_data (session_id INTEGER PRIMARY KEY, ui_traces_total_count INTEGER DEFAULT 0, compose_spans_total_count INTEGER DEFAULT 0, compose_spans_dropped_count INTEGER DEFAULT 0, CONSTRAINT session_id FOREIGN KEY (session_id) REFERENCES apm_session_table(session_id) ON DELETE CASCADE)",
            "CREATE TABLE IF NOT EXISTS apm_network_log (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, url TEXT, method TEXT, start_time INTEGER, duration INTEGER, response_code INTEGER, request_headers TEXT, response_headers TEXT, error_message TEXT, request_body_size INTEGER, response_body_size INTEGER)",
            "CREATE TABLE IF NOT EXISTS apm_flow (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, start_time_mu INTEGER, apm_session_id INTEGER, app_launch_id TEXT, first_core_session_id TEXT, is_ended INTEGER DEFAULT 0, is_background INTEGER DEFAULT 0, end_reason INTEGER, end_time_mu INTEGER)",
            "CREATE TABLE IF NOT EXISTS apm_flow_attribute (id INTEGER PRIMARY KEY AUTOINCREMENT, flow_id INTEGER, key TEXT, value TEXT, FOREIGN KEY (flow_id) REFERENCES apm_flow(id) ON DELETE CASCADE)",
            "CREATE TABLE IF NOT EXISTS apm_compose_spans (span_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, composable_name TEXT, spans TEXT)",
            "CREATE TABLE IF NOT EXISTS apm_ui_traces (id INTEGER PRIMARY KEY AUTOINCREMENT, ui_trace_id INTEGER, session_id INTEGER, name TEXT, activity_name TEXT, orientation TEXT, start_time INTEGER, timestamp_micro INTEGER, end_time INTEGER, duration INTEGER, ui_hang_duration INTEGER, battery_level INTEGER, min_battery_level INTEGER, power_save_mode INTEGER, is_finished INTEGER)",
            "CREATE TABLE IF NOT EXISTS apm_web_view_traces (id INTEGER PRIMARY KEY AUTOINCREMENT, ui_trace_id INTEGER, session_id INTEGER, url TEXT, start_time INTEGER, duration INTEGER, cls REAL, fid REAL, lcp REAL)",
            "CREATE TABLE IF NOT EXISTS dangling_apm_network_log (id INTEGER PRIMARY KEY AUTOINCREMENT)",
    };

    /** The migration at index i brings the database from version i + 1 to version i + 2. */
    private static final DatabaseMigration[] MIGRATIONS = {
            new CrashFingerprintMigration(),
            new NetworkLogUserModifiedMigration(),
            new ApmSpanTablesMigration(),
    };

    public InstabugDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Makes the ON DELETE CASCADE clauses of apm_session_meta_data and apm_flow_attribute take
        // effect. SQLite keeps foreign keys off unless each connection turns them on, and
        // onConfigure runs before onCreate and onUpgrade.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database counts as version 1, so it gets the base schema plus every migration:
        // onUpgrade(db, 1, 4) runs MIGRATIONS[0] through MIGRATIONS[2].
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade as well as on creation; IF NOT EXISTS leaves existing tables and
        // their rows as they are.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        // Example: upgrading from version 2 to 4 runs MIGRATIONS[1] (2 to 3), then MIGRATIONS[2]
        // (3 to 4), one after the other.
        for (int version = oldVersion; version < newVersion; version++) {
            MIGRATIONS[version - 1].migrate(db);
        }
    }
}
