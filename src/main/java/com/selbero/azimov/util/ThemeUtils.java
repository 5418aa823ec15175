package com.selbero.azimov.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;

import java.util.List;

/**
 * Gives a details section's label and value texts the event's theme colours.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Colours the labels with details_label_textColor and the values with details_value_textColor
     * (each overridable by the setting of the same name).
     */
    public static void applyTheme(View view, List<TextView> labelViews, List<TextView> valueViews) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        int labelColor = ActionBarIcons.getColor(context, R.color.details_label_textColor);
        int valueColor = ActionBarIcons.getColor(context, R.color.details_value_textColor);
        for (TextView label : labelViews) {
            label.setTextColor(labelColor);
        }
        for (TextView value : valueViews) {
            value.setTextColor(valueColor);
        }
    }
}
