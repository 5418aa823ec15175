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

    /** Runs the query on the event database; the caller closes the cursor. */
    public Cursor query(RawQuery query) {
        return database.rawQuery(query.getQuery(), query.getArgs());
    }

    /** True when the open event database's table has the column. */
    public static boolean hasColumn(String tableName, String columnName) {
        ConfigStore store = AppContext.getConfigStore();
        SQLiteDatabase db = store != null ? store.getDatabase() : null;
        if (db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT 1 FROM pragma_table_info(?) WHERE name = ? LIMIT 1",
                    new String[]{tableName, columnName});
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Logger.warn("ConfigStore", "Unable to look up column " + tableName + "." + columnName, e);
            return false;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /** The column's value, or null when it is NULL. */
    public static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /** The column's value, or null when it is NULL. */
    public static Double getDouble(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    /** The column's value, or the default when it is NULL. */
    public static String getString(Cursor cursor, int index, String defaultValue) {
        return cursor.isNull(index) ? defaultValue : cursor.getString(index);
    }
}
