package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.CursorLoaderBuilder;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A category of attendees: a row of the event database's "attendee_category" table, linked to its
 * attendees through "attendee_attendee_category_links".
 */
public class AttendeeCategory extends DataObject {

    public AttendeeCategory(long serial) {
        super("attendee_category", serial);
    }

    /**
     * The categories that hold attendees, by sort order and name (_id, name, picture_url); the
     * attendee of recipientId (may be null) does not count.
     */
    public static CursorLoaderBuilder createLoader(Context context, String recipientId) {
        return new CursorLoaderBuilder(context, "SELECT c.serial AS _id, c.serial, c.name, c.picture_url"
                + " FROM attendee_category c WHERE EXISTS (SELECT 1 FROM attendee_attendee_category_links l"
                + " WHERE l.attendee_category = c.serial AND l.attendee <> ?)"
                + " ORDER BY c.sort_order, c.name COLLATE NOCASE", recipientId != null ? recipientId : "-1");
    }

    /** True when the event has attendee categories. */
    public static boolean hasCategories(Context context) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return false;
        }
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM attendee_category LIMIT 1", new String[0])) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            // an event database without attendee categories
            return false;
        }
    }
}
