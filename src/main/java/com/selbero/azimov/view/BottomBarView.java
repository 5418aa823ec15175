package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal bar at the bottom of a screen holding the item views of its BarItems.
 */
public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds an item view at the end of the bar with the given layout params.
     */
    public void addItemView(View view, LayoutParams params) {
        addView(view, params);
    }

    /** Removes the bar's items. */
    public void clear() {
        removeAllViews();
    }

    /** Readies the bar to take items: hidden until its owner adds items and shows it. */
    public void init() {
        setVisibility(GONE);
    }

    /** Removes the items whose view carries the tag. */
    public void removeByTag(Object tag) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() == tag) {
                removeViewAt(i);
            }
        }
    }

    /** Removes every item from the bar. */
    public void clearItems() {
        removeAllViews();
    }
}
