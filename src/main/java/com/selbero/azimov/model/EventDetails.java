package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * A session category: a row of the event database's "event_category" table, with the colours
 * its label is drawn in (optional columns bg_color and text_color, "#RRGGBB").
 */
public class EventDetails extends CategoryItem {

    /** The category with the given serial; nothing is read from the database here. */
    public EventDetails(long serial) {
        super("event_category", serial);
    }

    /** The parent of the event category with the serial, 0 for a top category or none. */
    public static long getParentId(long serial) {
        return getParentId("event_category", serial);
    }

    /** The ref (name) of the event category with the serial, naming its banner; null for none. */
    public static String getRef(long serial) {
        return getNameById("event_category", serial);
    }

    /** The label's background colour, or null. */
    public String getBackgroundColor() {
        return readColumn("bg_color");
    }

    /** The label's text colour, or null. */
    public String getTextColor() {
        return readColumn("text_color");
    }

    /**
     * The event categories under the parent (-1: the top ones), narrowed to those under the filter
     * group when one is given (not -1), with the columns _id, name and picture_url.
     */
    public static CursorLoaderBuilder categoryItemsQuery(Context context, long filterGroup, long parent,
            String orderBy, boolean unused, String extra) {
        String sql = "SELECT serial AS _id, name, picture_url FROM event_category WHERE "
                + (parent == -1 ? "COALESCE(parent_ref, 0) = 0 AND ? = ?" : "parent_ref = ? AND parent_ref = ?")
                + (filterGroup == -1 ? "" : " AND serial IN (SELECT child_ref FROM event_category_closure WHERE parent_ref = ?)")
                + " ORDER BY sort_order, name";
        String p = String.valueOf(parent);
        return filterGroup == -1
                ? new CursorLoaderBuilder(context, sql, p, p)
                : new CursorLoaderBuilder(context, sql, p, p, String.valueOf(filterGroup));
    }

    /** The event categories chosen in the schedule filter, kept in the app's preferences. */
    public static java.util.Set<Long> getSelectedIds(Context context) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (String id : AppPreferences.getDefault().getStringSet("schedule_filter_categories", new java.util.HashSet<String>())) {
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    /** Keeps the event categories chosen in the schedule filter. */
    public static void saveSelectedIds(Context context, java.util.Set<Long> ids) {
        java.util.Set<String> kept = new java.util.HashSet<>();
        for (Long id : ids) {
            kept.add(String.valueOf(id));
        }
        AppPreferences.getDefault().putStringSet("schedule_filter_categories", kept);
    }

    /** No event category is chosen in the schedule filter any more. */
    public static void clearSelectedIds(Context context) {
        AppPreferences.getDefault().remove("schedule_filter_categories");
    }

    /** True when the event database has no event categories to filter by. */
    public static boolean isLocationDisabled(Context context) {
        return !com.selbero.azimov.util.ConfigStore.isEnabled(context, "event_category");
    }

    /** The name of the event category with the serial, or null. */
    public static String getEventTitle(long serial) {
        return getRef(serial);
    }

    /** The event categories listed under this one in the schedule filter (-1: the top ones). */
    public java.util.Set<Long> loadSelectedIds(Context context) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return ids;
        }
        boolean top = getSerial() == -1;
        try (android.database.Cursor cursor = db.rawQuery(top ? "SELECT serial FROM event_category WHERE COALESCE(parent_ref, 0) = 0"
                : "SELECT serial FROM event_category WHERE parent_ref = ?", top ? new String[0] : new String[]{String.valueOf(getSerial())})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /**
     * The event categories the schedule filter lists under the parent (-1: the top ones), within
     * the top filter's category when one is chosen (not -1), with the columns _id, name and
     * children (their number of subcategories).
     */
    public static CursorLoaderBuilder createEventLoader(Context context, long topFilter, long parent) {
        String p = String.valueOf(parent);
        String sql = "SELECT c.serial AS _id, c.name, (SELECT COUNT(*) FROM event_category k WHERE k.parent_ref = c.serial) AS children"
                + " FROM event_category c WHERE "
                + (parent == -1 ? "COALESCE(c.parent_ref, 0) = 0 AND ? = ?" : "c.parent_ref = ? AND c.parent_ref = ?")
                + (topFilter > 0 ? " AND c.serial IN (SELECT child_ref FROM event_category_closure WHERE parent_ref = ?)" : "")
                + " ORDER BY c.sort_order, c.name";
        return topFilter > 0 ? new CursorLoaderBuilder(context, sql, p, p, String.valueOf(topFilter))
                : new CursorLoaderBuilder(context, sql, p, p);
    }
}
