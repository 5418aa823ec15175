package com.selbero.azimov.util;

import android.content.Context;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * The event's style for tab rows.
 */
public final class TabUtils {

    private TabUtils() {
    }

    /**
     * Gives the tab row the theme's colours: background, indicator, and the text of the tabs and
     * of the selected tab (the colour resources tabs_*, each of which the setting of the same name
     * may override).
     */
    public static void applyStyle(PagerSlidingTabStrip tabStrip) {
        Context context = tabStrip.getContext();
        tabStrip.setBackgroundColor(ActionBarIcons.getColor(context, R.color.tabs_bgColor));
        tabStrip.setSelectedTabIndicatorColor(ActionBarIcons.getColor(context, R.color.tabs_indicatorColor));
        tabStrip.setTabTextColors(ActionBarIcons.getColor(context, R.color.tabs_textColor),
                ActionBarIcons.getColor(context, R.color.tabs_selectedTextColor));
    }
}
