package com.instabug.library.internal.storage.cache.dbv2

import android.content.ContentValues

/**
 * The column values of a row to insert or update. [safe] marks a value that holds no user data.
 */
class IBGContentValues {
    val contentValues = ContentValues()

    /**
     * The value goes into contentValues whatever safe says. A null value stores SQL NULL.
     */
    fun put(key: String, value: String?, safe: Boolean) = contentValues.put(key, value)

    fun put(key: String, value: Long?, safe: Boolean) = contentValues.put(key, value)
}
