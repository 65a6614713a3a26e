/*
 * Keeps one process-wide manager of the SDK's open helper, created on the first getInstance call
 * from the SDK's application context. Both accessors return the helper's writable database, which
 * the helper opens once and then reuses; openDatabase only wraps it.
 */
package com.instabug.library.internal.storage.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.instabug.library.Instabug;

/**
 * Opens the SDK's database ({@link InstabugDbHelper}), in the application context the SDK was
 * started with.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final InstabugDbHelper dbHelper;

    private DatabaseManager(InstabugDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            Context context = Instabug.getApplicationContext();
            if (context == null) {
                // Nothing is cached on failure, so a call made after the SDK has a context
                // succeeds.
                throw new IllegalStateException("The SDK's database is used before the SDK is started");
            }
            instance = new DatabaseManager(new InstabugDbHelper(context));
        }
        return instance;
    }

    public SQLiteDatabaseWrapper openDatabase() {
        return new SQLiteDatabaseWrapper(getDatabase());
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }
}
