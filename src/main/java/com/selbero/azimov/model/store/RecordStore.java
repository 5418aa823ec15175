package com.selbero.azimov.model.store;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.AppContext;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The records of the event kept on the device: the rows of the event database, known by their
 * global id ("event:12", a table and a serial, as DataObject.getGlobalId gives it).
 */
public final class RecordStore {

    private static final RecordStore INSTANCE = new RecordStore();

    private RecordStore() {
    }

    public static RecordStore getInstance() {
        return INSTANCE;
    }

    /** True when the event database holds the record of that global id. */
    public boolean contains(String globalId) {
        int colon = globalId == null ? -1 : globalId.lastIndexOf(':');
        SQLiteDatabase db = AppContext.getDatabase();
        if (colon <= 0 || db == null) {
            return false;
        }
        String table = globalId.substring(0, colon);
        String serial = globalId.substring(colon + 1);
        if (!table.matches("[A-Za-z_]+") || TextUtils.isEmpty(serial)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT 1 FROM " + table + " WHERE serial = ? LIMIT 1", new String[]{serial});
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            // no such table in this event's database
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
