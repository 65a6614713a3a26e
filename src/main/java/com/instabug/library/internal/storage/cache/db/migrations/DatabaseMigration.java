package com.instabug.library.internal.storage.cache.db.migrations;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the database's upgrade path, run by the DB helper when it opens a database of an
 * older version.
 */
public interface DatabaseMigration {
    /**
     * Runs inside the upgrade transaction. It must take the database from exactly its version to
     * the next.
     */
    void migrate(SQLiteDatabase db);
}
