package com.selbero.azimov.util;

import android.view.View;

/**
 * View lookups without casts at the call site.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The view under root with the id, as the caller's type; null when root is null or holds none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }
}
