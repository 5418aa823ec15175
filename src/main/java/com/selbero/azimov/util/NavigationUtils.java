package com.selbero.azimov.util;

import android.app.Activity;

/** Navigation from a screen. */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /** Leaves the screen as the back key does; nothing once the activity is gone. */
    public static void goBack(Activity activity) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
