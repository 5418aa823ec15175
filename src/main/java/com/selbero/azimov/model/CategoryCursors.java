package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.R;
import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * The schedule filter's top categories: the filter groups ({@link FilterOptions}) as rows.
 */
public final class CategoryCursors {

    private CategoryCursors() {
    }

    /** True when there are no top categories to choose from (none, or filtering is turned off). */
    public static boolean isHidden() {
        return FilterOptions.isFilteringDisabled() || FilterOptions.isEmpty();
    }

    /** The top categories (_id, name) in their order, after an "All" row (_id -1) when withAll. */
    public static CursorLoaderBuilder createCategoryLoader(Context context, boolean withAll) {
        String groups = "SELECT serial AS _id, name, sort_order AS s, name AS n FROM event_category WHERE show_in_filters = 1";
        if (!withAll) {
            return new CursorLoaderBuilder(context, "SELECT _id, name FROM (" + groups + ") ORDER BY s, n");
        }
        return new CursorLoaderBuilder(context, "SELECT _id, name FROM (SELECT -1 AS _id, ? AS name, NULL AS s, '' AS n UNION ALL "
                + groups + ") ORDER BY _id != -1, s, n", context.getString(R.string.all));
    }
}
