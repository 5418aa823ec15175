package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.util.CursorLoaderBuilder;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Queries of the event database's action_links table, the links of an action links (tiles) page.
 * A page is its parent ref and navigation page ref (0 when not given); its links fall into
 * sections (section_ref, 0 for none) and are ordered by sort_order. The page's time and venue
 * filter flags are taken but narrow nothing: the table has no time or venue columns.
 */
public final class ActionLinksQuery {

    private static final String PAGE = " FROM action_links WHERE CAST(COALESCE(parent_ref, 0) AS TEXT) = ?"
            + " AND CAST(COALESCE(navigation_page_ref, 0) AS TEXT) = ?";

    private ActionLinksQuery() {
    }

    /** The page's sections (ref, title), in the order of their first links. */
    public static Cursor getSections(Context context, String parentRef, String navigationPageRef,
                                     boolean hasTimeFilter, boolean hasVenueFilter) {
        return query("SELECT CAST(COALESCE(section_ref, 0) AS TEXT) AS ref, MAX(section_title)" + PAGE
                + " GROUP BY ref ORDER BY MIN(sort_order)", ref(parentRef), ref(navigationPageRef));
    }

    /** The layout styles ("row", "grid"...) the links of a navigation page use, one row each. */
    public static Cursor getLayouts(String navigationPageRef, boolean hasTimeFilter, boolean hasVenueFilter) {
        return query("SELECT DISTINCT COALESCE(layout_style, '') FROM action_links"
                + " WHERE CAST(COALESCE(navigation_page_ref, 0) AS TEXT) = ?", ref(navigationPageRef));
    }

    /** A loader of one section's links (_id, title, link_url) in their order. */
    public static CursorLoaderBuilder createLoader(Context context, String sectionRef, String parentRef,
                                                   String navigationPageRef, boolean hasTimeFilter,
                                                   boolean hasVenueFilter) {
        return new CursorLoaderBuilder(context, "SELECT serial AS _id, title, link_url" + PAGE
                + " AND CAST(COALESCE(section_ref, 0) AS TEXT) = ? ORDER BY sort_order",
                ref(parentRef), ref(navigationPageRef), ref(sectionRef));
    }

    private static String ref(String value) {
        return value == null || value.isEmpty() || "null".equals(value) ? "0" : value;
    }

    private static Cursor query(String sql, String... args) {
        SQLiteDatabase db = AppContext.getDatabase();
        return db != null ? db.rawQuery(sql, args) : new MatrixCursor(new String[]{"ref", "title"});
    }
}
