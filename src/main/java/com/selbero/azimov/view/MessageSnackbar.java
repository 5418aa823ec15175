package com.selbero.azimov.view;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar with a message and one action (OK), shown over a screen's view (or its activity's
 * content when the screen has none).
 */
public class MessageSnackbar {

    private final Snackbar snackbar;

    private MessageSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static MessageSnackbar create(View view, String message, Activity activity) {
        View host = view != null ? view : activity.findViewById(android.R.id.content);
        return new MessageSnackbar(Snackbar.make(host, message, Snackbar.LENGTH_LONG));
    }

    /** The action (OK) calls the listener. */
    public void setActionListener(View.OnClickListener listener) {
        snackbar.setAction(android.R.string.ok, listener);
    }

    public void show() {
        snackbar.show();
    }
}
