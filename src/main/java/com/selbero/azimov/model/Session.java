package com.selbero.azimov.model;

import java.util.List;
import java.util.Collections;
import java.util.Arrays;
import com.selbero.azimov.util.CursorLoaderBuilder;
import android.content.Context;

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
    /** The columns of the session rows that the session loaders give, in cursor order. */
    private static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "_id", "event.serial", "event.name", "event.subtitle", "event.picture_url",
            "event.time_start", "event.time_stop", "venue.serial", "venue.name"));

    /** The session projection: one column per {@link #columns()} entry, same order. */
    private static final String SELECT = "SELECT event.serial AS _id, event.serial AS serial,"
            + " event.name AS name, event.subtitle AS subtitle, event.picture_url AS picture_url,"
            + " event.time_start AS time_start, event.time_stop AS time_stop,"
            + " venue.serial AS venue_serial, venue.name AS venue_name"
            + " FROM event LEFT JOIN venue ON event.venue = venue.serial";

    /** The names of the session loaders' columns: a column's index is its cursor index. */
    public static List<String> columns() {
        return COLUMNS;
    }

    /** Sessions of the projection matching the condition, in time order. */
    static CursorLoaderBuilder sessions(Context context, String where, String... args) {
        return new CursorLoaderBuilder(context, SELECT + " WHERE " + where
                + " ORDER BY event.time_start, event.name COLLATE NOCASE", args);
    }

    /** This session's own row, with its venue. */
    @Override
    public CursorLoaderBuilder createLoader(Context context) {
        return sessions(context, "event.serial = ?", String.valueOf(getSerial()));
    }

    /** The schedule of this session: its time and venue row. */
    public CursorLoaderBuilder eventLoader(Context context) {
        return createLoader(context);
    }

    /** The other sessions held at this session's venue. */
    public CursorLoaderBuilder createRelatedLoader(Context context) {
        String id = String.valueOf(getSerial());
        return sessions(context, "event.venue = (SELECT venue FROM event WHERE serial = ?)"
                + " AND event.serial != ?", id, id);
    }

    /** Same as {@link #createRelatedLoader(Context)}. */
    public CursorLoaderBuilder getEventsLoader(Context context) {
        return createRelatedLoader(context);
    }

    /** Same as {@link #createRelatedLoader(Context)}. */
    public CursorLoaderBuilder getSectionLoader(Context context) {
        return createRelatedLoader(context);
    }

    /** Opens the session's details. */
    public void showDetails() {
        open();
    }
}
