package com.selbero.azimov.util;

import android.app.Activity;
import android.os.Bundle;

import com.selbero.azimov.analytics.MessageArguments;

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

    /** Puts the navigation into a screen's arguments under "navigation"; none puts nothing. */
    public static void addToBundle(MessageArguments navigation, Bundle args) {
        if (navigation != null) {
            args.putParcelable("navigation", navigation.asParcelable());
        }
    }
}
