package com.selbero.azimov.util;

import android.widget.ImageButton;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.ItemDetails;

/**
 * Shows an item's reminder state on its reminder button: a filled bell when the item is in the
 * calendar with a reminder, an outlined bell otherwise.
 */
public final class ReminderButtonUtils {

    private ReminderButtonUtils() {
    }

    /** Sets the button's image and selected state from the item's details (none: not set). */
    public static void updateState(ItemDetails details, ImageButton button) {
        if (button == null) {
            return;
        }
        boolean set = details != null && details.isAlertEnabled() && details.isReminderEnabled();
        button.setSelected(set);
        button.setImageResource(set ? R.drawable.ic_reminder_set : R.drawable.ic_reminder_add);
    }
}
