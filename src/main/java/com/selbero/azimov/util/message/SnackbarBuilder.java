package com.selbero.azimov.util.message;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A message builder supporting actions
 *
 */
public interface SnackbarBuilder extends MessageBuilder {
    /** sets the message text */
    SnackbarBuilder setMessage(String text);

    /** sets the message text */
    SnackbarBuilder setMessageResource(final int id);

    /** sets the duration */
    SnackbarBuilder setDuration(Duration duration);

    /** callback */
    SnackbarBuilder setCallback(DismissCallback callback);

    /** action text */
    SnackbarBuilder setAction(String text, View.OnClickListener listener);

    /** action color */
    SnackbarBuilder setActionColor(int color);

    /** action text */
    SnackbarBuilder setActionResource(final int id, View.OnClickListener listener);

    /** build */
    Snackbar build();

    /**
     * The implementation reports User only for dismiss event 0. Every other event is reported as
     * System.
     */
    public static enum DismissReason {
        User,
        System
    }

    /**
     * Receivers see only the two-value reason, never the raw Snackbar event code.
     */
    public interface DismissCallback {
        void onDismissed(DismissReason reason);
    };

}
