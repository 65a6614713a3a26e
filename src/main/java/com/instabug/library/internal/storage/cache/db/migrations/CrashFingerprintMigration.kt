/*
 * Adds a nullable text fingerprint column to crashes_table unless it is already there.
 */
package com.instabug.library.internal.storage.cache.db.migrations

import android.database.sqlite.SQLiteDatabase

internal class CrashFingerprintMigration : DatabaseMigration {
    override fun migrate(db: SQLiteDatabase) {
        if (hasFingerprintColumn(db)) return

        db.execSQL("ALTER TABLE crashes_table ADD COLUMN fingerprint $TEXT_TYPE $DEFAULT_VALUE;")
    }

    private fun hasFingerprintColumn(db: SQLiteDatabase): Boolean = runCatching {
        // LIMIT 0 returns no rows, but the cursor still lists the table's columns. Any failure
        // counts as the column being absent, so the ALTER is then attempted.
        db.rawQuery("SELECT * FROM crashes_table LIMIT 0", arrayOf())?.let { cursor ->
            try {
                cursor.getColumnIndex("fingerprint") != -1
            } finally {
                cursor.close()
            }
        } ?: false
    }.getOrDefault(false)

    companion object {
        private const val TEXT_TYPE = "TEXT"
        private const val DEFAULT_VALUE = "DEFAULT NULL"
    }
}
