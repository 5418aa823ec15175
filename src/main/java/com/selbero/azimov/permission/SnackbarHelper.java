/*
 * Shows a message snackbar over a fragment and reports taps on its action to a listener.
 */
package com.selbero.azimov.permission;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.view.MessageSnackbar;

public class SnackbarHelper {

    public void showSnackbar(String message, Fragment fragment, final ActionListener listener) {
        MessageSnackbar snackbar = MessageSnackbar.create(
                DrawableUtils.getSnackbarBackground(fragment.getView()),
                message,
                fragment.getActivity()
        );

        snackbar.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only call to the listener, so it never receives false here.
                listener.onResult(true);
            }
        });

        snackbar.show();
    }

    public interface ActionListener {
        void onResult(boolean accepted);
    }
}
