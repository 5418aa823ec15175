package com.selbero.azimov.util;

import android.app.Activity;
import android.view.View;

/**
 * Leaves a screen that was typed in: hides the soft keyboard, then goes back from the screen.
 */
public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    /** Hides the keyboard of the activity's focused view and goes back (as the back key does). */
    public static void close(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        AdvertisingUtils.hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
        activity.onBackPressed();
    }
}
