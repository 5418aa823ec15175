package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;

/**
 * Rows of categories (name only) of one category table: event_category, event_type_category or
 * venue_category.
 */
public class CategoryAdapter extends BaseCursorAdapter {

    private final String directory;

    public CategoryAdapter(Context context, Cursor cursor, String directory) {
        super(context, cursor, null);
        this.directory = directory;
        setCompactMode(true);
    }
}
