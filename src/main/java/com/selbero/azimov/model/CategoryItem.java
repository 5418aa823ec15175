package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A category of a category list: a row of one of the event database's category tables, named by
 * its kind ("event_category", "venue_category", "event_type_category"), which have the columns
 * serial, name, sort_order, parent_ref (0 or NULL at the top) and picture_url.
 */
public class CategoryItem extends DataObject {

    /** The category with the given serial in the table of the given kind; nothing is read here. */
    public CategoryItem(String kind, long serial) {
        super(kind, serial);
    }

    /** The category's serial. */
    public long getId() {
        return getSerial();
    }

    /** The category's picture, or null. */
    public String getImageUrl() {
        return readColumn("picture_url");
    }

    /** True when no category of this kind has this one as its parent. */
    public boolean isLeaf(Context context) {
        return queryLong("SELECT serial FROM " + getType() + " WHERE parent_ref = ? LIMIT 1", getSerial()) == null;
    }

    /** The parent of the category of the given kind and serial, 0 for a top category or none. */
    public static long getParentId(String kind, long serial) {
        Long parent = queryLong("SELECT parent_ref FROM " + kind + " WHERE serial = ?", serial);
        return parent != null ? parent : 0;
    }

    /** The name of the category of the given kind and serial, or null. */
    public static String getNameById(String kind, long serial) {
        return new CategoryItem(kind, serial).name();
    }

    /** The first column of the query's first row, null when there is none, it is NULL, or no database is open. */
    private static Long queryLong(String sql, long serial) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(serial)});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
