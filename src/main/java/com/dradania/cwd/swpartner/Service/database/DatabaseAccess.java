package com.dradania.cwd.swpartner.Service.database;

import android.database.sqlite.SQLiteDatabase;

import com.dradania.cwd.swpartner.Service.DebugLog;

/**
 * Subclasses call {@link #getDatabase()} to access the
 * singleton database.
 */
public class DatabaseAccess {

    /**
     * Returns the database to use in subclass DAOs.
     *
     * @return the database to use
     */
    public final SQLiteDatabase getDatabase() {
        // DatabaseHelper.init must have run first, because getInstance returns null until then.
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // A null handle is only logged, so callers must check the result themselves.
        if (db == null) {
            DebugLog.debug("db is null");
        }
        return db;
    }
}
