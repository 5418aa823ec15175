package com.selbero.azimov.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;

/**
 * Styling helpers that give the app's views the event's theme.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Gives every text in the view's tree (labels, inputs, check boxes) the form text colour: the
     * create_account_field_textColor resource, or the setting of that name.
     */
    public static void applyStyle(View view) {
        if (view == null) {
            return;
        }
        int color = ActionBarIcons.getColor(view.getContext(), R.color.create_account_field_textColor);
        applyTextColor(view, color);
    }

    /** View.VISIBLE when visible, else View.GONE. */
    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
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
