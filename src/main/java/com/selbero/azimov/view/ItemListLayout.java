package com.selbero.azimov.view;

import android.content.Context;
import android.widget.Button;

import com.selbero.azimov.R;

/**
 * An item container that can hold back its first items (the past ones of a schedule): it shows
 * the items after the hidden ones and a button that brings the hidden ones in. At least
 * {@link #getThreshold()} items are meant to stay shown.
 */
public class ItemListLayout extends ItemContainer {

    private static final int THRESHOLD = 3;

    public ItemListLayout(Context context) {
        super(context);
    }

    /** The number of items that stay shown when earlier items are hidden. */
    public int getThreshold() {
        return THRESHOLD;
    }

    /**
     * Shows the last {@code total - hidden} items; when items are hidden, a button above them
     * shows them all.
     */
    public void setCounts(int hidden, int total) {
        removeAllViews();
        int first = Math.max(0, Math.min(hidden, total));
        if (first > 0) {
            Button more = new Button(getContext());
            more.setText(getResources().getQuantityString(R.plurals.detail_lists_show_earlier, first, first));
            more.setOnClickListener(v -> setCounts(0, total));
            addView(more);
        }
        populate(first, total);
    }
}
