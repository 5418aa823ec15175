package com.selbero.azimov.util;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Layout checks of the schedule's views.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Gives a screen's top bar the theme's top bar background (R.attr.topbar_bgColor). */
    public static void applyTopBarStyle(View topBar) {
        topBar.setBackgroundColor(com.selbero.azimov.model.ActionBarIcons.resolveColor(topBar.getContext(),
                com.selbero.azimov.R.attr.topbar_bgColor));
    }

    /** True when the tabs are wider than the strip, so that it needs scrolling. */
    public static boolean isValid(TabLayout tabs) {
        View strip = tabs.getChildCount() > 0 ? tabs.getChildAt(0) : null;
        return strip != null && strip.getWidth() > tabs.getWidth();
    }
}
