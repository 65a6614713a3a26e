package com.instabug.library.internal.storage.cache.db

import android.database.sqlite.SQLiteDatabase

object DbSchemaHelper {
    /** Whether the table has the column, read from PRAGMA table_info. */
    @JvmStatic
    fun hasColumn(db: SQLiteDatabase, table: String, column: String): Boolean =
        db.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
            val nameIndex = cursor.getColumnIndexOrThrow("name")
            // Reads rows until moveToNext is false and stops at the first match. use closes the
            // cursor either way.
            generateSequence { cursor.takeIf { it.moveToNext() } }.any { it.getString(nameIndex) == column }
        }
}
