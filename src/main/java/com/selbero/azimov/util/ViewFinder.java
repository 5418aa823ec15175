package com.selbero.azimov.util;

import android.view.View;

/** Finds a view in a layout, typed as the caller needs it. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The view of the id within the root, or null when it has none. */
    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }
}
