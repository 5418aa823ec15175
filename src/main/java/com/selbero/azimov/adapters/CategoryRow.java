package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;

/**
 * The rows of the attendee categories (name and thumbnail); a tapped row carries its category's
 * serial as its tag.
 */
public class CategoryRow extends CategoryCursorAdapter {

    public CategoryRow(Context context, View.OnClickListener clickListener) {
        super(context, null, clickListener, "attendee_category");
    }
}
