package com.selbero.azimov.util;

import android.database.Cursor;

/**
 * Helpers for database cursors.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** Closes the cursor unless it is null or closed already. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
