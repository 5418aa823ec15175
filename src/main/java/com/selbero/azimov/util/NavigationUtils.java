package com.selbero.azimov.util;

import android.os.Bundle;

import com.selbero.azimov.analytics.MessageArguments;

/**
 * Passing a screen's navigation on to the screens it opens.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /** Puts the navigation into a screen's arguments under "navigation"; none puts nothing. */
    public static void addToBundle(MessageArguments navigation, Bundle args) {
        if (navigation != null) {
            args.putParcelable("navigation", navigation.asParcelable());
        }
    }
}
