/*
 * Progress dialog fragment built on the framework ProgressDialog, with its message and style read
 * from its arguments. It is retained across configuration changes, and it dismisses without a
 * state-loss check.
 */
package com.selbero.azimov.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.Strings;
import com.selbero.azimov.style.ProgressStyle;

public class ProgressDialogFragment extends androidx.fragment.app.DialogFragment {

    private ProgressDialog progressDialog;

    private CharSequence getLoadingMessage() {
        Bundle args = getArguments();

        // Default loading text; a non-empty "message" argument replaces it.
        String message = getString(Strings.loading);

       if (args != null) {
           final String msg = args.getString("message");
           if (!TextUtils.isEmpty(msg)) {
               message = msg;
           }
       }

        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance when the activity is recreated for a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void dismiss() {
        // Without a fragment manager the call does nothing. dismissAllowingStateLoss still works
        // after the activity has saved its state.
        if(getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());

        final int kind;

        // The style int is stored under ProgressStyle's class name; when it is absent, the spinner
        // style applies.
        if(getArguments() != null && getArguments().containsKey(ProgressStyle.class.getName())) {
            kind = getArguments().getInt(ProgressStyle.class.getName());
        } else {
            kind = ProgressDialog.STYLE_SPINNER;
        }

        progressDialog.setProgressStyle(kind);
        progressDialog.setMessage(getLoadingMessage());
        return progressDialog;
    }
}
