/*
 * Adds a user_modified boolean column to network_logs, defaulting existing rows to 0, and returns
 * early when the column already exists, so reruns leave the schema unchanged.
 */
package com.instabug.library.internal.storage.cache.db.migrations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.db.DbSchemaHelper

internal class NetworkLogUserModifiedMigration : DatabaseMigration {
    override fun migrate(db: SQLiteDatabase) {
        if (DbSchemaHelper.hasColumn(db, "network_logs", "user_modified")) return

        db.execSQL("ALTER TABLE network_logs ADD COLUMN user_modified  BOOLEAN DEFAULT 0")
    }
}
