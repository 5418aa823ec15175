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
public class Session extends DataObject implements PhotoOwner {

    /** Which sessions a session list keeps by time: those on now, or those still to come. */
    public enum TimeFilter {
        NOW,
        FUTURE
    }

    /** The Session with the given serial; nothing is read from the database here. */
    public Session(long serial) {
        super("event", serial);
    }

    /** A session-like object of another table (a meeting). */
    protected Session(String type, long serial) {
        super(type, serial);
    }

    /** The kinds of sessions: the names of the top session categories. */
    public static String[] getTypes(Context context) {
        return SearchCursors.names("SELECT name FROM event_category WHERE parent_ref IS NULL"
                + " ORDER BY sort_order, name COLLATE NOCASE");
    }

    /** The serial of the session whose original_serial (its id on the backend) is given; -1 when none. */
    public static long getIdByExternalId(String externalId) {
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || externalId == null) {
            return -1;
        }
        android.database.Cursor cursor = db.rawQuery("SELECT serial FROM event WHERE original_serial = ?",
                new String[]{externalId});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** The session's start (its time_start, UTC), or null when unknown. */
    public Date getStartDate() {
        return DateUtils.parse(readColumn("time_start"));
    }

    /** The session's end (its time_stop, UTC), or null when unknown. */
    public Date getEndDate() {
        return DateUtils.parse(readColumn("time_stop"));
    }

    /** The time zone the session's times show in: the event's. */
    public java.util.TimeZone getTimeZone() {
        return DateUtils.getTimeZone();
    }

    /** The serial of the venue the session is held at, or -1 when it has none. */
    public long getLinkedObjectId() {
        String venue = readColumn("venue");
        try {
            return venue == null ? -1 : Long.parseLong(venue);
        } catch (NumberFormatException e) {
            return -1;
        }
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

    /** The sessions with the given serials, in time order. */
    public static CursorLoaderBuilder createLoader(Context context, List<Long> serials) {
        String[] args = new String[serials.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(serials.get(i));
        }
        return sessions(context, "event.serial IN (" + (args.length == 0 ? ""
                : "?" + new String(new char[args.length - 1]).replace("\0", ",?")) + ")", args);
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

    /**
     * The entities (event_type rows: speakers...) linked to this session through the
     * event_type_event_links table, by name; nothing when the event database has no such table.
     */
    public CursorLoaderBuilder getLinkedEvents(Context context) {
        if (!com.selbero.azimov.util.ConfigStore.isEnabled(context, "event_type_event_links")) {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, "SELECT t.serial AS _id, t.serial, t.name, t.picture_url"
                + " FROM event_type t JOIN event_type_event_links l ON l.event_type = t.serial"
                + " WHERE l.event = ? ORDER BY t.name COLLATE NOCASE", String.valueOf(getSerial()));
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

    /**
     * The columns of the session cursors that {@link #createVenueLoader} and
     * {@link #createReminderLoader} load, in their order: a column's index in this list is its index
     * in the cursor.
     */
    public static final class Columns extends java.util.ArrayList<String> {

        private Columns(String... names) {
            super(java.util.Arrays.asList(names));
        }

        /** The cursor index of the named column, or -1. */
        public int getColumnIndex(String name) {
            return indexOf(name);
        }
    }

    private static final Columns VENUE_COLUMNS = new Columns("_id", "event.name", "event.time_start",
            "event.time_stop", "event.time_display", "venue.serial", "venue.name");

    /** The select list behind {@link #VENUE_COLUMNS}; a session without a venue has venue.serial -1. */
    private static final String VENUE_SELECT = "SELECT event.serial AS _id, event.name, event.time_start, "
            + "event.time_stop, event.time_display, COALESCE(venue.serial, -1), venue.name "
            + "FROM event LEFT JOIN venue ON event.venue = venue.serial WHERE event.serial = ?";

    /** The columns of the session cursors, in cursor order. */
    public static Columns getColumns() {
        return VENUE_COLUMNS;
    }

    /** Loads this session's row with its venue (venue.serial -1 when it has none). */
    public androidx.loader.content.Loader<android.database.Cursor> createVenueLoader(android.content.Context context) {
        return new QueryLoader(context, VENUE_SELECT, String.valueOf(getSerial()));
    }

    /** Loads the sessions a reminder can be set on from this session's details: the session itself. */
    public androidx.loader.content.CursorLoader createReminderLoader(android.content.Context context) {
        return new QueryLoader(context, VENUE_SELECT, String.valueOf(getSerial()));
    }

    /** A cursor loader over a query of the event database, in place of a content provider. */
    private static final class QueryLoader extends androidx.loader.content.CursorLoader {

        private final String sql;

        private final String[] args;

        QueryLoader(android.content.Context context, String sql, String... args) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public android.database.Cursor loadInBackground() {
            net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
            if (db == null) {
                return null;
            }
            android.database.Cursor cursor = db.rawQuery(sql, args);
            cursor.getCount();
            return cursor;
        }
    }

    /**
     * A session's time as the schedule shows it: its time_display text when it has one, else its
     * start and end (UTC texts) as local times, "10:00 - 11:30"; only the start when it has no end.
     */
    public static String formatTime(String timeStart, String timeStop, String timeDisplay) {
        if (timeDisplay != null && !timeDisplay.trim().isEmpty()) {
            return timeDisplay;
        }
        return formatTime(DateUtils.parse(timeStart), DateUtils.parse(timeStop), java.util.TimeZone.getDefault());
    }

    /** The start and end as local times in the zone, "10:00 - 11:30"; only the start when it has no end. */
    public static String formatTime(Date start, Date end, java.util.TimeZone zone) {
        if (start == null) {
            return "";
        }
        java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(
                com.selbero.azimov.Controller.getContext());
        format.setTimeZone(zone);
        return end == null ? format.format(start) : format.format(start) + " - " + format.format(end);
    }

    /** Same as {@link #formatTime(String, String, String)}, for the start and end as dates. */
    public static String formatTimeRange(Date start, Date end, String timeDisplay) {
        return formatTime(start == null ? null : DateUtils.formatDate(start), end == null ? null : DateUtils.formatDate(end), timeDisplay);
    }

    /** A time range as read aloud: "10:00 to 11:30" for "10:00 - 11:30". */
    public static String toContentDescription(String timeRange) {
        return timeRange == null ? null : timeRange.replace(" - ", " to ");
    }

    /** Opens the session's details screen. */
    public void open() {
        com.selbero.azimov.util.Navigator.open(
                new com.selbero.azimov.analytics.MessageArguments("/event?serial=" + getSerial()));
    }

    /**
     * A session's stored reminder state: whether it still exists in the event database, and its
     * reminder and calendar alert as the attendee set them.
     */
    public static final class Status {

        private final boolean valid;

        private final boolean reminderEnabled;

        private final boolean alertEnabled;

        public Status(Session session) {
            valid = session.readColumn("serial") != null;
            com.selbero.azimov.contract.ItemDetails details = session.getDetails();
            reminderEnabled = valid && details.isReminderEnabled();
            alertEnabled = valid && details.isAlertEnabled();
        }

        /** True when the session is in the event database. */
        public boolean isValid() {
            return valid;
        }

        public boolean isReminderEnabled() {
            return reminderEnabled;
        }

        public boolean isAlertEnabled() {
            return alertEnabled;
        }
    }

    /**
     * The position of the first session in the cursor (time_start, time_stop in the database's
     * UTC form) that has not ended yet; 0 when every one has.
     */
    public static int getUpcomingIndex(android.database.Cursor cursor) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String now = format.format(new java.util.Date());
        int stop = cursor == null ? -1 : cursor.getColumnIndex("time_stop");
        int start = cursor == null ? -1 : cursor.getColumnIndex("time_start");
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            String end = stop >= 0 && !cursor.isNull(stop) ? cursor.getString(stop) : start >= 0 ? cursor.getString(start) : null;
            if (end != null && end.compareTo(now) >= 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The event a session belongs to (the event table's optional "parent_ref" column), 0 for none.
     */
    public static long getEventId(long serial) {
        if (!com.selbero.azimov.util.ConfigStore.hasColumn("event", "parent_ref")) {
            return 0;
        }
        Long parent = null;
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db != null) {
            try (android.database.Cursor cursor = db.rawQuery("SELECT parent_ref FROM event WHERE serial = ?",
                    new String[]{String.valueOf(serial)})) {
                parent = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
            }
        }
        return parent != null ? parent : 0;
    }

    /** The serial of the session with the backend id, -1 when none. */
    public static long getIdFromSerial(String originalSerial) {
        return idFromOriginalSerial("event", originalSerial);
    }

    /** True when the session has a quickplay video (its quickplay_url column). */
    @Override
    public boolean hasQuickplayVideo(Context context) {
        return com.selbero.azimov.util.AdvertisingUtils.isUsable(readColumn("quickplay_url"));
    }

    /** Plays the session's quickplay video in the app that plays videos. */
    @Override
    public void playQuickplayVideo(android.app.Activity activity) {
        String url = readColumn("quickplay_url");
        if (hasQuickplayVideo(activity)) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                    .setDataAndType(android.net.Uri.parse(url), "video/*");
            try {
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                com.selbero.azimov.util.Logger.warn("Session", "No app plays " + url);
            }
        }
    }
}
