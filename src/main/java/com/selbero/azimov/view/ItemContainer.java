package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;

import com.selbero.azimov.contract.ViewCreator;

/**
 * A linear layout that holds a run of item views made by its {@link ViewCreator}, with the
 * creator's divider between two items (details sections list their rows in it, inside the
 * details scroll view).
 */
public class ItemContainer extends LinearLayout {

    private ViewCreator viewCreator;

    public ItemContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The details sections' divider between two rows: a 1px line in the divider colour. */
    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.details_divider_line));
        return divider;
    }

    public void setViewCreator(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
    }

    /** Adds the views of the items from index {@code from} (inclusive) to {@code to} (exclusive). */
    public void populate(int from, int to) {
        if (viewCreator == null) {
            return;
        }
        for (int i = from; i < to; i++) {
            if (getChildCount() > 0) {
                View divider = viewCreator.createDivider();
                if (divider != null) {
                    addView(divider);
                }
            }
            addView(viewCreator.getView(i, this));
        }
    }
}
