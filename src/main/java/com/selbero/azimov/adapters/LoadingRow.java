package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that shows a loading row (set with {@link #setRow(View)}) until the list's data has
 * loaded and {@link #hide()} is called.
 */
public class LoadingRow extends FrameLayout {

    public LoadingRow(Context context) {
        super(context);
    }

    /** Shows the view as the row's content. */
    public void setRow(View row) {
        removeAllViews();
        addView(row);
        setVisibility(VISIBLE);
    }

    /** Hides the row. */
    public void hide() {
        setVisibility(GONE);
    }
}
