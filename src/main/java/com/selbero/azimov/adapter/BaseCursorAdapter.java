package com.selbero.azimov.adapter;

import android.app.Activity;

import com.selbero.azimov.model.Session;

/**
 * Base of the app's cursor list adapters; here only what the reminder dialog uses: opening the
 * session of a row.
 */
public abstract class BaseCursorAdapter {

    /** Opens the details of the session with this serial. */
    public static void openEvent(Activity activity, long serial) {
        if (activity != null && !activity.isFinishing()) {
            new Session(serial).open();
        }
    }
}
