package com.selbero.azimov.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, each with an id; the selected one shows selected, and selecting another tells
 * the listener its id.
 */
public class TabBar extends LinearLayout {

    /** Told when a tab is selected. */
    public interface OnTabSelectedListener {
        void onTabSelected(View tab, int id);
    }

    private OnTabSelectedListener listener;

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds a tab with the id and title, selected or not. */
    public void addTab(final int id, String title, boolean selected) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(16, 16, 16, 16);
        tab.setSelected(selected);
        tab.setOnClickListener(v -> {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(getChildAt(i) == v);
            }
            if (listener != null) {
                listener.onTabSelected(v, id);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
