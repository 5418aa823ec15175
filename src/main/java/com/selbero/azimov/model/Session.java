package com.selbero.azimov.model;

import com.selbero.azimov.util.DateUtils;

import java.util.Date;

/**
 * A session of the schedule: a row of the event database's "event" table.
 */
public class Session extends DataObject {

    /** The Session with the given serial; nothing is read from the database here. */
    public Session(long serial) {
        super("event", serial);
    }

    /** The session's start (its time_start, UTC), or null when unknown. */
    public Date getStartDate() {
        return DateUtils.parse(readColumn("time_start"));
    }

    /** The session's end (its time_stop, UTC), or null when unknown. */
    public Date getEndDate() {
        return DateUtils.parse(readColumn("time_stop"));
    }

    /** The session's first category (by its sort order), or null when it has none. */
    public EventDetails getEventDetails() {
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        android.database.Cursor cursor = db.rawQuery("SELECT c.serial FROM event_category c"
                + " JOIN event_event_category_links l ON l.event_category = c.serial"
                + " WHERE l.event = ? ORDER BY c.sort_order LIMIT 1",
                new String[]{String.valueOf(getSerial())});
        try {
            return cursor.moveToFirst() ? new EventDetails(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
