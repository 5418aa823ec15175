package com.selbero.azimov.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;

/**
 * Styling helpers for the app's views.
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
}
