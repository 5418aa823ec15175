package com.selbero.azimov.util;

import android.app.Activity;
import android.widget.ListView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;

/**
 * Helpers that give views the event's theme.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Gives a list screen the theme of the activity it shows in: the screen background
     * (R.attr.default_main_bg) behind the list.
     *
     * @param withBackground false to leave the list's own background
     */
    public static void applyNavigationTheme(Activity activity, ListView list, boolean withBackground) {
        if (activity == null || list == null || !withBackground) {
            return;
        }
        ButtonBinder.bind(list, ActionBarIcons.ButtonStyle.forContext(activity)
                .setResource(R.attr.default_main_bg)
                .build());
    }
}
