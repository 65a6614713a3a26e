package com.instabug.library.internal.storage.cache.dbv2;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A row cursor of the SDK's database.
 */
public class IBGCursor extends CursorWrapper {
    /**
     * Closing this cursor also closes the cursor it wraps.
     */
    public IBGCursor(Cursor cursor) {
        super(cursor);
    }
}
