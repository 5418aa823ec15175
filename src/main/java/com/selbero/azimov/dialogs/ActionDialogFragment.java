package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.model.AppContext;
import app.config.ErrorMessages;

import java.lang.ref.WeakReference;

/**
 * Dialog with configured texts whose positive button opens the url passed
 * as argument.
 */
public class ActionDialogFragment extends DialogFragment {

    /**
     * The weak reference
     */
    private WeakReference<DismissCallback> callback = new WeakReference<>(null);

    /**
     * True if the dismissal is done by the user activating the positive option on the
     * dialog
     */
    private boolean dismissedByAction = false;

    /**
     * Create a new dialog instance with the given url
     *
     * @param url the url
     * @return the instance
     */
    public static ActionDialogFragment newInstance(String url) {
        ActionDialogFragment f = new ActionDialogFragment();
        Bundle args = new Bundle();
        args.putString("arg_url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // allow cancelling by touching outside the dialog
        requireDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
        // dismissedByAction is set before the url opens, so onDismiss can tell this button apart
        // from a cancel.
        b.setPositiveButton(ErrorMessages.getPositiveText(), (dialog, which) -> {
            Bundle args = getArguments();
            // Without arguments the click opens nothing and does not count as an action, so the
            // dismiss callback still fires.
            if (args != null) {
                dismissedByAction = true;
                // open the given url
                AppContext.openUrl(args.getString("arg_url"));
            }
        });

        b.setNegativeButton(ErrorMessages.getNegativeText(), null);
        b.setMessage(ErrorMessages.getMessageText());
        b.setTitle(ErrorMessages.getTitleText());
        return b.create();
    }

    /**
     * Set the dismiss callback to this fragment
     *
     * @param dismissCallback the instance implementing the DismissCallback
     */
    public void setCallback(DismissCallback dismissCallback) {
        // The callback is held weakly, so the dialog does not keep its owner alive. Setting a new
        // callback replaces the previous one.
        callback = new WeakReference<>(dismissCallback);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback fires for every dismissal except one that follows the positive button, for
        // example the negative button, back, or a touch outside.
        if (!dismissedByAction) {
            DismissCallback dc = callback.get();
            if (dc != null) {
                dc.onDismissed();
            }
        }

        // super is called after the callback has run.
        super.onDismiss(dialog);
    }

    /**
     * The callback for the given dismiss dialog
     */
    public interface DismissCallback {

        /**
         * Dismissed callback
         */
        void onDismissed();

    }
}
