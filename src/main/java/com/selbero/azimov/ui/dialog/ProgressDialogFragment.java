package com.selbero.azimov.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.Strings;
import com.selbero.azimov.style.ProgressStyle;

/**
 * Progress dialog whose style and message are read from the Bundle returned by Z().
 */
public class ProgressDialogFragment extends androidx.fragment.app.c {

    private ProgressDialog progressDialog;

    /**
     * Returns Strings.loading when there is no argument bundle, or its "message" entry is null or
     * empty.
     */
    private CharSequence getLoadingMessage() {
        Bundle args = Z();

        String message = e(Strings.loading);

       if (args != null) {
           final String msg = args.getString("message");
           if (!TextUtils.isEmpty(msg)) {
               message = msg;
           }
       }

        return message;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        l(true);
    }

    @Override
    public void h1() {
        if(g0() != null) {
            super.i1();
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(c());

        final int kind;

        // The int under ProgressStyle's class name goes straight to setProgressStyle, so it must
        // be a ProgressDialog style constant. With no such key, STYLE_SPINNER is used.
        if(Z() != null && Z().containsKey(ProgressStyle.class.getName())) {
            kind = Z().getInt(ProgressStyle.class.getName());
        } else {
            kind = ProgressDialog.STYLE_SPINNER;
        }

        progressDialog.setProgressStyle(kind);
        progressDialog.setMessage(getLoadingMessage());
        return progressDialog;
    }
}
