package com.selbero.azimov.model;

import android.content.Context;

/**
 * The venue categories (the event database's venue_category table) that venue lists and maps
 * show, read through {@link CategoryItem}.
 */
public class CategoryQuery {

    private static final String KIND = "venue_category";

    private CategoryQuery() {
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
