/*
 * Shows a dialog with the configured rating message and OK and cancel buttons. OK shows a toast
 * and records the "market_opened" flag in the default preferences; cancel only closes the dialog.
 */
package com.selbero.azimov.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Strings;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.util.AdvertisingUtils;
import app.config.ErrorMessages;

/**
 * A dialog showing the rate app view
 */
public class RateAppDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is captured once, when the dialog is built, so that the click listener
        // below can use it later.
        final Activity activity = getActivity();

        return new AlertDialog.Builder(activity)
                .setMessage(ErrorMessages.getRateMessage())
                .setPositiveButton(Strings.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast text is the "rate this app" string with "..." appended.
                        AdvertisingUtils.showToast(activity, activity.getString(Strings.rate_this_app) + "...");

                        // remember that the market was opened
                        AppPreferences.getDefault().putBoolean("market_opened", true);
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create();
    }
}
