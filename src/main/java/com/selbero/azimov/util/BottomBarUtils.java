package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/** Finds a screen's bottom bar. */
public final class BottomBarUtils {

    private BottomBarUtils() {
    }

    /** The bottom bar of the given id in the view, or null when its layout has none. */
    public static BottomBarView findBottomBar(View view, int id) {
        View bar = view.findViewById(id);
        return bar instanceof BottomBarView ? (BottomBarView) bar : null;
    }
}
