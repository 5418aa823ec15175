package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.AppContext;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds the open event database, and tells whether a table of it is there to be read.
 */
public class ConfigStore {

    private final SQLiteDatabase database;

    public ConfigStore(SQLiteDatabase database) {
        this.database = database;
    }

    /** The open event database. */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * True when the event database that {@link AppContext#getConfigStore()} holds is open and has
     * a table of that name. The context is not needed to find it.
     */
    public static boolean isEnabled(Context context, String tableName) {
        ConfigStore store = AppContext.getConfigStore();
        SQLiteDatabase db = store != null ? store.getDatabase() : null;
        if (db == null || !db.isOpen() || tableName == null || tableName.isEmpty()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? LIMIT 1",
                    new String[]{tableName});
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Logger.warn("ConfigStore", "Unable to look up table " + tableName, e);
            return false;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
