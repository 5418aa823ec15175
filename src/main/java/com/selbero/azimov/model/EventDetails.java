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
                + (parent == -1 ? "COALESCE(parent_ref, 0) = 0 AND ? = ?" : "parent_ref = ? AND ? = ?")
                + (filterGroup == -1 ? "" : " AND serial IN (SELECT child_ref FROM event_category_closure WHERE parent_ref = ?)")
                + " ORDER BY sort_order, name";
        String p = String.valueOf(parent);
        return filterGroup == -1
                ? new CursorLoaderBuilder(context, sql, p, p)
                : new CursorLoaderBuilder(context, sql, p, p, String.valueOf(filterGroup));
    }
}
