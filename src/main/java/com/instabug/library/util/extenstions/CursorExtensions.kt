package com.instabug.library.util.extenstions

import android.database.Cursor

/** The column's value in the current row, by column name. */
fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndexOrThrow(columnName))

/**
 * Throws IllegalArgumentException when the cursor has no column by that name.
 */
fun Cursor.getString(columnName: String): String = getString(getColumnIndexOrThrow(columnName))
