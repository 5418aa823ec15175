package com.selbero.azimov.util;

import android.database.Cursor;

import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Tells the kind of a details page's data object (session, index entity, venue, attendee) and
 * finds the venue (linked item) it stands for or takes place in.
 */
public final class CursorHelper {

    private CursorHelper() {
    }

    /** True for a row of the "event" table, a session of the schedule. */
    public static boolean isEvent(DataObject object) {
        return object != null && "event".equals(object.getType());
    }

    /** True for a session object. */
    public static boolean isSession(DataObject object) {
        return object instanceof Session;
    }

    /** True for an index entity (speaker, exhibitor...). */
    public static boolean isIndex(DataObject object) {
        return object instanceof Entity;
    }

    /** True for an index entity; the same as {@link #isIndex}. */
    public static boolean isEntity(DataObject object) {
        return isIndex(object);
    }

    /** True for a venue. */
    public static boolean isVenue(DataObject object) {
        return object instanceof LinkedItem;
    }

    /** True for an attendee. */
    public static boolean isAttendee(DataObject object) {
        return object instanceof Attendee;
    }

    /** The object itself when it is a venue (linked item), else null. */
    public static LinkedItem toLinkedItem(DataObject object) {
        return object instanceof LinkedItem ? (LinkedItem) object : null;
    }

    /** The object itself when it is a venue (linked item), else null. */
    public static LinkedItem getLinkedItem(DataObject object) {
        return toLinkedItem(object);
    }

    /**
     * The venue of the object: the object itself when it is a venue, a session's venue (its
     * event.venue), else null.
     */
    public static LinkedItem getVenue(DataObject object) {
        LinkedItem item = toLinkedItem(object);
        if (item != null || !(object instanceof Session)) {
            return item;
        }
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT venue FROM event WHERE serial = ? AND venue IS NOT NULL",
                new String[]{String.valueOf(object.getSerial())});
        try {
            return cursor.moveToFirst() ? new LinkedItem(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** The short type recommendations name a table by ("event": "e", "event_type": "et", "attendee": "a", "venue": "v"). */
    public static String getShortType(String tableName) {
        switch (tableName) {
            case "event":
                return "e";
            case "event_type":
                return "et";
            case "attendee":
                return "a";
            case "venue":
                return "v";
            default:
                return tableName;
        }
    }

    /** The serial of the type's first object in the event database, "-1" when it has none. */
    public static String getSerialForType(com.selbero.azimov.objecttype.ObjectType type) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || type.getTableName().isEmpty()) {
            return "-1";
        }
        Cursor cursor = db.rawQuery("SELECT serial FROM " + type.getTableName() + " ORDER BY serial LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? String.valueOf(cursor.getLong(0)) : "-1";
        } finally {
            cursor.close();
        }
    }
}
