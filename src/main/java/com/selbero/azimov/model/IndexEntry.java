package com.selbero.azimov.model;

/**
 * A category of index entities (speakers, exhibitors...): a row of the event database's
 * "event_type_category" table, with the colours its label is drawn in (optional columns bg_color
 * and text_color, "#RRGGBB").
 */
public class IndexEntry extends CategoryItem {

    /** The category with the given serial; nothing is read from the database here. */
    public IndexEntry(long serial) {
        super("event_type_category", serial);
    }

    /**
     * The index categories under the parent (-1: the top ones), narrowed to the subcategories of
     * the filter group when one is given (not -1), with the columns _id, name and picture_url;
     * extra is more of the WHERE clause on the categories (alias cat), or null.
     */
    public static com.selbero.azimov.util.CursorLoaderBuilder itemsQuery(android.content.Context context,
            long filterGroup, long parent, boolean unused, String extra) {
        String sql = "SELECT cat.serial AS _id, cat.name, cat.picture_url FROM event_type_category cat WHERE "
                + (parent == -1 ? (filterGroup == -1 ? "COALESCE(cat.parent_ref, 0) = 0 AND ? = ?" : "? = ?") : "cat.parent_ref = ? AND ? = cat.parent_ref")
                + (filterGroup == -1 ? "" : " AND cat.parent_ref = ?")
                + (extra == null ? "" : extra)
                + " ORDER BY cat.sort_order, cat.name";
        String p = String.valueOf(parent);
        return filterGroup == -1
                ? new com.selbero.azimov.util.CursorLoaderBuilder(context, sql, p, p)
                : new com.selbero.azimov.util.CursorLoaderBuilder(context, sql, p, p, String.valueOf(filterGroup));
    }

    /** The name of the index category with the serial, or null. */
    public static String getTitle(long serial) {
        return getNameById("event_type_category", serial);
    }

    /** The parent of the index category with the serial, 0 for a top category. */
    public static long getParentSerial(long serial) {
        return getParentId("event_type_category", serial);
    }

    /** The label's background colour, or null. */
    public String getBackgroundColor() {
        return readColumn("bg_color");
    }

    /** The label's text colour, or null. */
    public String getTextColor() {
        return readColumn("text_color");
    }
}
