package com.selbero.azimov.util;

import android.database.Cursor;

/**
 * Helpers for database cursors.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * The int in the column of the first row the query finds, else the default (also when there
     * is no database).
     */
    public static Integer queryInt(net.sqlcipher.database.SQLiteDatabase db, String table, String column,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            Integer defaultValue) {
        if (db == null) {
            return defaultValue;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{column}, selection, selectionArgs, groupBy, having, orderBy);
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : defaultValue;
        } finally {
            close(cursor);
        }
    }

    /** Closes the cursor unless it is null or closed already. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
