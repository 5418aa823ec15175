package com.selbero.azimov.model;

import android.text.TextUtils;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.util.CursorLoaderBuilder;
import android.content.Context;

import android.database.Cursor;

import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A venue, the place a session links to: a row of the event database's "venue" table.
 */
public class LinkedItem extends DataObject {

    /** The LinkedItem with the given serial; nothing is read from the database here. */
    public LinkedItem(long serial) {
        super("venue", serial);
    }

    /**
     * The object a beacon of this venue stands for, or -1 when the venue's beacon stands for the
     * venue itself (the beacon table links a beacon to its venue only).
     */
    public long getBeaconId() {
        return -1L;
    }

    /**
     * True when the venue has its own (Meridian) map: the optional venue.meridian_map_id column
     * is set.
     */
    public boolean hasCustomMap() {
        return exists("venue", "meridian_map_id",
                "SELECT 1 FROM venue WHERE serial = ? AND meridian_map_id IS NOT NULL AND meridian_map_id != '' LIMIT 1");
    }

    /**
     * True when the venue has sub-venues to guide through on a map: venues whose optional
     * venue.parent_ref column points at this one.
     */
    public boolean hasMapItems() {
        return exists("venue", "parent_ref", "SELECT 1 FROM venue WHERE parent_ref = ? LIMIT 1");
    }

    /** Runs the query with this serial when the event database has the column. */
    private boolean exists(String table, String column, String query) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || !ConfigStore.hasColumn(table, column)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(getSerial())});
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Logger.warn("LinkedItem", "Unable to read " + table + "." + column, e);
            return false;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /** The venue's position on a map (venue.gps_lat, venue.gps_long), or null when it has none. */
    public LatLng getLatLng() {
        String lat = readColumn("gps_lat");
        String lng = readColumn("gps_long");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The venue's street address (optional column venue.address), else its name; "" when neither. */
    public String getAddress() {
        String address = ConfigStore.hasColumn("venue", "address") ? readColumn("address") : null;
        if (TextUtils.isEmpty(address)) {
            address = name();
        }
        return address == null ? "" : address;
    }

    /** True when the venue can be found on a map: it has a street address (optional venue.address). */
    public boolean isLocated() {
        return ConfigStore.hasColumn("venue", "address") && !TextUtils.isEmpty(readColumn("address"));
    }

    /**
     * The venues linked to this one: its sub-venues (venue.parent_ref), when the event database
     * has that column; otherwise nothing is loaded. Column 0 is the venue serial.
     */
    @Override
    public CursorLoaderBuilder createLoader(Context context) {
        if (!ConfigStore.hasColumn("venue", "parent_ref")) {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, "SELECT serial AS _id, serial, name FROM venue"
                + " WHERE parent_ref = ? ORDER BY name COLLATE NOCASE", String.valueOf(getSerial()));
    }

    private static final String VENUE_ROWS = "SELECT serial AS _id, serial AS venue_serial, name FROM venue";

    /**
     * The venues of the venue category (venue_venue_category_links), every venue for -1; by name.
     * Column venue_serial is the venue's serial (the rows' tag).
     */
    public static CursorLoaderBuilder createLoader(Context context, long categoryId) {
        if (categoryId == -1) {
            return new CursorLoaderBuilder(context, VENUE_ROWS + " ORDER BY name COLLATE NOCASE");
        }
        return new CursorLoaderBuilder(context, VENUE_ROWS + " WHERE serial IN (SELECT venue FROM venue_venue_category_links"
                + " WHERE venue_category = ?) ORDER BY name COLLATE NOCASE", String.valueOf(categoryId));
    }

    /** The venues with these serials, by name; the same columns as {@link #createLoader(Context, long)}. */
    public static CursorLoaderBuilder createLoader(Context context, java.util.Set<Long> serials) {
        String[] args = new String[serials.size()];
        int i = 0;
        for (Long serial : serials) {
            args[i++] = String.valueOf(serial);
        }
        return new CursorLoaderBuilder(context, VENUE_ROWS + " WHERE serial IN ("
                + TextUtils.join(",", java.util.Collections.nCopies(args.length, "?")) + ") ORDER BY name COLLATE NOCASE", args);
    }

    /**
     * The venues with a position that a map shows (column 0 the serial): the venue and its
     * sub-venues (venue.parent_ref) when one is given (venueId > -1), else all; those whose name
     * has the filter, and inside the bounds when they are given.
     */
    public static CursorLoaderBuilder createLoader(Context context, String filter, long venueId, float zoom,
                                                   com.google.android.gms.maps.model.LatLngBounds bounds) {
        StringBuilder sql = new StringBuilder("SELECT serial AS _id, name FROM venue WHERE gps_lat IS NOT NULL AND gps_long IS NOT NULL");
        java.util.List<String> args = new java.util.ArrayList<>();
        if (venueId > -1) {
            boolean children = ConfigStore.hasColumn("venue", "parent_ref");
            sql.append(children ? " AND (serial = ? OR parent_ref = ?)" : " AND serial = ?");
            args.add(String.valueOf(venueId));
            if (children) {
                args.add(String.valueOf(venueId));
            }
        }
        if (!TextUtils.isEmpty(filter)) {
            sql.append(" AND name LIKE ?");
            args.add("%" + filter + "%");
        }
        if (bounds != null) {
            sql.append(" AND gps_lat BETWEEN ? AND ? AND gps_long BETWEEN ? AND ?");
            args.add(String.valueOf(bounds.southwest.latitude));
            args.add(String.valueOf(bounds.northeast.latitude));
            args.add(String.valueOf(bounds.southwest.longitude));
            args.add(String.valueOf(bounds.northeast.longitude));
        }
        sql.append(" ORDER BY name COLLATE NOCASE");
        return new CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }

    /** Same as {@link #createLoader(Context)}. */
    public CursorLoaderBuilder getLinkedLoader(Context context) {
        return createLoader(context);
    }

    /** The venue's picture (optional column venue.picture_url), or null. */
    public String getImageUrl() {
        return readColumn("picture_url");
    }

    /** The venue's own map pin picture (optional column venue.pin_url), or null. */
    public String getPinUrl() {
        return readColumn("pin_url");
    }

    /** The venue's first venue category (venue_venue_category_links), -1 when it has none. */
    public long getCategoryId() {
        Long id = queryLong("SELECT venue_category FROM venue_venue_category_links WHERE venue = ? ORDER BY venue_category LIMIT 1");
        return id != null ? id : -1;
    }

    /** The number of sessions held at the venue, with its sub-venues' (venue.parent_ref) when asked and known. */
    public int getEventCount(boolean withSubVenues) {
        String venues = withSubVenues && ConfigStore.hasColumn("venue", "parent_ref")
                ? "(event.venue = ?1 OR event.venue IN (SELECT serial FROM venue WHERE parent_ref = ?1))" : "event.venue = ?1";
        Long count = queryLong("SELECT COUNT(*) FROM event WHERE " + venues);
        return count != null ? count.intValue() : 0;
    }

    /** The query's first value, with this serial as its argument; null when there is none. */
    private Long queryLong(String sql) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(getSerial())});
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } catch (RuntimeException e) {
            Logger.warn("LinkedItem", "Unable to read " + sql, e);
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /** The sessions held at this venue, in time order. */
    public CursorLoaderBuilder createEventsLoader(Context context) {
        return Session.sessions(context, "event.venue = ?", String.valueOf(getSerial()));
    }

    /** The schedule of this venue: the sessions held there. */
    public CursorLoaderBuilder venueLoader(Context context) {
        return createEventsLoader(context);
    }
}
