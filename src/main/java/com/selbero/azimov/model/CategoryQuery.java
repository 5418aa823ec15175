package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * The venue categories (the event database's venue_category table) that venue lists and maps
 * show, read through {@link CategoryItem}.
 */
public class CategoryQuery {

    private static final String KIND = "venue_category";

    /** The chosen venues of the venue filter (VenueFilterFragment), by serial. */
    private static final String SELECTED_VENUES = "pref_map_filter_venues";

    /** The category's serial; 0 and -1: the top level. */
    private final long serial;

    public CategoryQuery(long serial) {
        this.serial = serial;
    }

    /** The venues of this category and its subcategories (venue_category_closure); every venue at the top level. */
    public java.util.Set<Long> getVenueIds(Context context) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return ids;
        }
        boolean top = serial == 0 || serial == -1;
        String s = String.valueOf(serial);
        try (android.database.Cursor cursor = top ? db.rawQuery("SELECT serial FROM venue", new String[0])
                : db.rawQuery("SELECT venue FROM venue_venue_category_links WHERE venue_category = ? OR venue_category IN"
                + " (SELECT child_ref FROM venue_category_closure WHERE parent_ref = ?)", new String[]{s, s})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** The venues chosen in the venue filter. */
    public static java.util.Set<Long> loadSelectedIds(Context context) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (String id : AppPreferences.getDefault().getStringSet(SELECTED_VENUES, new java.util.HashSet<String>())) {
            ids.add(Long.valueOf(id));
        }
        return ids;
    }

    /** Keeps the venues chosen in the venue filter. */
    public static void saveSelectedIds(Context context, java.util.Set<Long> ids) {
        java.util.Set<String> kept = new java.util.HashSet<>();
        for (Long id : ids) {
            kept.add(String.valueOf(id));
        }
        AppPreferences.getDefault().putStringSet(SELECTED_VENUES, kept);
    }

    /** True when the event database has no venue categories. */
    public static boolean isEmpty(Context context) {
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return true;
        }
        try (android.database.Cursor cursor = db.rawQuery("SELECT 1 FROM " + KIND + " LIMIT 1", new String[0])) {
            return !cursor.moveToFirst();
        }
    }

    /**
     * The venue filter's rows under the category (0 and -1: the top level), with the columns _id,
     * name and children: its subcategories (children 1, opened on a tap), then its venues (children
     * 0, checkable; at the top level those in no category), by name. With selectedOnly, only the
     * venues of selectedIds (serials joined by commas) are listed.
     */
    public static CursorLoaderBuilder createVenueLoader(Context context, long category, String selectedIds, boolean selectedOnly) {
        boolean top = category == 0 || category == -1;
        String c = String.valueOf(category);
        String venues = top ? "v.serial NOT IN (SELECT venue FROM venue_venue_category_links)"
                : "v.serial IN (SELECT venue FROM venue_venue_category_links WHERE venue_category = ?)";
        if (selectedOnly) {
            venues += " AND (',' || ? || ',') LIKE ('%,' || v.serial || ',%')";
        }
        String sql = "SELECT * FROM (SELECT k.serial AS _id, k.name, 1 AS children, 0 AS venue_row, k.sort_order FROM " + KIND + " k WHERE "
                + (top ? "COALESCE(k.parent_ref, 0) = 0" : "k.parent_ref = ?")
                + " UNION ALL SELECT v.serial AS _id, v.name, 0 AS children, 1 AS venue_row, 0 FROM venue v WHERE " + venues
                + ") ORDER BY venue_row, sort_order, name COLLATE NOCASE";
        java.util.List<String> args = new java.util.ArrayList<>();
        if (!top) {
            args.add(c);
            args.add(c);
        }
        if (selectedOnly) {
            args.add(selectedIds);
        }
        return new CursorLoaderBuilder(context, sql, args.toArray(new String[0]));
    }

    /**
     * The venue categories under the parent (-1: the top ones) for a category list, with the
     * columns _id, name and picture_url, by sort order and name; a filter keeps those whose name
     * holds it.
     */
    public static CursorLoaderBuilder forCategory(Context context, long parent, String filter, boolean addEmptyField) {
        java.util.List<String> args = new java.util.ArrayList<>();
        String sql = "SELECT serial AS _id, name, picture_url FROM " + KIND + " WHERE "
                + (parent == -1 ? "COALESCE(parent_ref, 0) = 0" : "parent_ref = ?");
        if (parent != -1) {
            args.add(String.valueOf(parent));
        }
        if (filter != null && !filter.isEmpty()) {
            sql += " AND name LIKE ?";
            args.add("%" + filter + "%");
        }
        return new CursorLoaderBuilder(context, sql + " ORDER BY sort_order, name", args.toArray(new String[0]));
    }

    /** The map pin picture of the venue category (optional column venue_category.pin_url), or null. */
    public String getPinUrl() {
        return new CategoryItem(KIND, serial).readColumn("pin_url");
    }

    /** The name of the venue category, or null. */
    public static String getTitle(Context context, long serial) {
        return CategoryItem.getNameById(KIND, serial);
    }

    /** The parent of the venue category, 0 for a top category. */
    public static long getParentId(long serial) {
        return CategoryItem.getParentId(KIND, serial);
    }
}
