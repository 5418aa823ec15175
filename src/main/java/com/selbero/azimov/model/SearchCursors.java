package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.CursorLoaderBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Search loaders over the event database: rows whose name (or description, the content of their
 * detail sections) holds every word of the query.
 */
public final class SearchCursors {

    private SearchCursors() {
    }

    /** The names the query's first column gives, in order ([] without an event database). */
    static String[] names(String sql) {
        java.util.List<String> names = new java.util.ArrayList<>();
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db != null) {
            try (android.database.Cursor cursor = db.rawQuery(sql, new String[0])) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Sessions matching the query, by start time; of the category named sessionType when given,
     * and of the category entityId when it is a serial (above 0).
     */
    public static CursorLoaderBuilder searchSessions(Context context, String query, Long entityId, String sessionType) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.serial, event.name, event.time_start,"
                + " event.time_stop FROM event WHERE ").append(matching("event", query, args));
        if (!TextUtils.isEmpty(sessionType)) {
            sql.append(" AND event.serial IN (SELECT l.event FROM event_event_category_links l JOIN event_category c"
                    + " ON c.serial = l.event_category WHERE c.name = ?)");
            args.add(sessionType);
        }
        if (entityId != null && entityId > 0) {
            sql.append(" AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category = ?)");
            args.add(String.valueOf(entityId));
        }
        sql.append(" ORDER BY event.time_start, event.name COLLATE NOCASE");
        return new CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }

    /** Venues matching the query by name (the two filters, venue category serials, when not empty). */
    public static CursorLoaderBuilder searchVenues(Context context, String categoryFilter, String parentFilter, String query) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT venue.serial AS _id, venue.serial, venue.name FROM venue WHERE ")
                .append(matching("venue", query, args));
        for (String category : new String[] {categoryFilter, parentFilter}) {
            if (!TextUtils.isEmpty(category)) {
                sql.append(" AND venue.serial IN (SELECT venue FROM venue_venue_category_links WHERE venue_category = ?)");
                args.add(category);
            }
        }
        sql.append(" ORDER BY venue.name COLLATE NOCASE");
        return new CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }

    /**
     * Index entities (speakers, exhibitors...) matching the query: of the top category named type
     * (or its sub-categories) when given, of the category entityId when it is a serial (above 0),
     * and with one of the tickets' kinds (details_display_type) when a ticket filter is given.
     */
    public static CursorLoaderBuilder searchEntities(Context context, String query, Long entityId, String type, String[] ticketFilter) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT event_type.serial AS _id, event_type.serial, event_type.name"
                + " FROM event_type WHERE ").append(matching("event_type", query, args));
        String links = " AND event_type.serial IN (SELECT l.event_type FROM event_type_event_type_category_links l"
                + " JOIN event_type_category c ON c.serial = l.event_type_category WHERE ";
        if (!TextUtils.isEmpty(type)) {
            sql.append(links).append("c.name = ? OR c.parent_ref IN (SELECT serial FROM event_type_category WHERE name = ?))");
            args.add(type);
            args.add(type);
        }
        if (entityId != null && entityId > 0) {
            sql.append(links).append("c.serial = ? OR c.parent_ref = ?)");
            args.add(String.valueOf(entityId));
            args.add(String.valueOf(entityId));
        }
        if (ticketFilter != null && ticketFilter.length > 0) {
            sql.append(" AND event_type.details_display_type IN (")
                    .append(TextUtils.join(",", java.util.Collections.nCopies(ticketFilter.length, "?"))).append(")");
            java.util.Collections.addAll(args, ticketFilter);
        }
        sql.append(" ORDER BY event_type.sort_order, event_type.name COLLATE NOCASE");
        return new CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The condition that every word of the query is in the table's name or in the content of one
     * of the row's detail sections; the words go to args.
     */
    static String matching(String table, String query, List<String> args) {
        List<String> terms = new ArrayList<>();
        for (String word : query.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            terms.add("(" + table + ".name LIKE ? OR EXISTS (SELECT 1 FROM detail_sections d WHERE d.object_type = '"
                    + table + "' AND d.serial_ref = " + table + ".serial AND d.content LIKE ?))");
            args.add("%" + word + "%");
            args.add("%" + word + "%");
        }
        return terms.isEmpty() ? "1" : TextUtils.join(" AND ", terms);
    }
}
