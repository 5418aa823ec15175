package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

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

    /** The id of the category shown as selected (-1: the "All" row). */
    private long selectedCategory = -1;

    /**
     * Rows of the schedule filter's top categories; a row's tag is its category id (an Integer),
     * and the selected one shows selected.
     */
    public CategoryAdapter(Context context, View.OnClickListener listener, long selectedCategory) {
        super(context, null, listener);
        this.directory = "event_category";
        this.selectedCategory = selectedCategory;
        setCompactMode(true);
    }

    /** Shows the category with this id as the selected one. */
    public void selectCategory(long id) {
        selectedCategory = id;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        long id = readId(cursor);
        view.setTag((int) id);
        view.setSelected(id == selectedCategory);
    }
}
