package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.CategoryItem;
import com.selbero.azimov.model.FilterOptions;

/**
 * A row of tabs, one per filter group (the first, "All", for no filter); selecting a tab tells the
 * listener the group's id and the tab's position.
 */
public class FilterTabStrip extends HorizontalScrollView {

    /** Told when another filter tab is selected. */
    public interface OnFilterChangeListener {
        void onFilterChanged(long groupId, int position);
    }

    private final LinearLayout tabs;
    private final long[] ids;
    private OnFilterChangeListener listener;

    public FilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
        ids = isInEditMode() ? new long[0] : FilterOptions.getGroupIds(true);
        for (int i = 0; i < ids.length; i++) {
            TextView tab = new TextView(context);
            tab.setPadding(24, 16, 24, 16);
            tab.setText(ids[i] == -1 ? context.getString(R.string.all) : CategoryItem.getNameById("event_category", ids[i]));
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position));
            tabs.addView(tab);
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at the position and tells the listener. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= ids.length) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onFilterChanged(ids[position], position);
        }
    }
}
