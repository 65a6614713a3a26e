package com.instabug.library.parse

import android.database.Cursor

/** Reads a value from the rows of a cursor. */
interface Parser<T> {
    /**
     * The cursor may be null; each implementation decides what to return then.
     */
    fun parse(cursor: Cursor?): T
}
