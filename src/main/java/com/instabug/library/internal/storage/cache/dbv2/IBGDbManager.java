/*
 * Gives one process-wide way into the SDK's database, taking where-arguments as IBGWhereArg lists
 * and row values as IBGContentValues and unwrapping both to the Android types before each call. It
 * asks DatabaseManager for the writable database on every call instead of holding one. The first
 * getInstance call also creates DatabaseManager, so it throws if the SDK has no application
 * context yet.
 */
package com.instabug.library.internal.storage.cache.dbv2;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;

import java.util.List;

/**
 * The SDK's database (the one {@link DatabaseManager} opens) with where-args as {@link IBGWhereArg}s
 * and rows as {@link IBGContentValues} and {@link IBGCursor}s.
 */
public class IBGDbManager {

    private static IBGDbManager instance;

    private final DatabaseManager databaseManager;

    private IBGDbManager(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public static synchronized IBGDbManager getInstance() {
        if (instance == null) {
            instance = new IBGDbManager(DatabaseManager.getInstance());
        }
        return instance;
    }

    private SQLiteDatabase database() {
        return databaseManager.getDatabase();
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database().execSQL(sql, bindArgs);
    }

    public long insert(String table, @Nullable String nullColumnHack, IBGContentValues values) {
        return database().insert(table, nullColumnHack, values.getContentValues());
    }

    public int update(String table, IBGContentValues values, @Nullable String whereClause,
                      @Nullable List<IBGWhereArg> whereArgs) {
        return database().update(table, values.getContentValues(), whereClause, toArgs(whereArgs));
    }

    public int delete(String table, @Nullable String whereClause, @Nullable List<IBGWhereArg> whereArgs) {
        return database().delete(table, whereClause, toArgs(whereArgs));
    }

    @Nullable
    public IBGCursor query(String table, @Nullable String[] columns, @Nullable String selection,
                           @Nullable List<IBGWhereArg> selectionArgs, @Nullable String groupBy,
                           @Nullable String having, @Nullable String orderBy, @Nullable String limit) {
        // The caller owns the returned cursor and must close it.
        return new IBGCursor(database().query(table, columns, selection, toArgs(selectionArgs),
                groupBy, having, orderBy, limit));
    }

    @Nullable
    private static String[] toArgs(@Nullable List<IBGWhereArg> whereArgs) {
        // A null list stays null, so no arguments are bound. Otherwise only each value is kept and
        // the safe flag is dropped: [IBGWhereArg("a", true), IBGWhereArg("5", false)] becomes
        // ["a", "5"].
        if (whereArgs == null) return null;
        String[] args = new String[whereArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = whereArgs.get(i).getValue();
        }
        return args;
    }
}
