/*
 * Logout confirmation dialog whose answer goes to a BooleanCallback set beforehand. Arguments may
 * replace the prompt, mark the logout as multi-event and request deferred navigation. Confirming
 * either relaunches through ActivityNavigator and finishes the activity, or reports true;
 * declining or cancelling reports false.
 */
package com.selbero.azimov.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.multievent.ActivityNavigator;
import com.selbero.azimov.services.AppSettings;

public class LogoutDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * May stay null; every use checks it, so a dialog without one just closes.
     */
    private BooleanCallback callback;

    public void setCallback(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = requireContext().getString(Strings.logout_prompt);

        final Bundle args = getArguments();
        if (args != null) {
            String messageText = args.getString("message_text");
            // An absent or empty "message_text" keeps the default prompt.
            if(messageText != null && !messageText.isEmpty()) {
                message = messageText;
            }
        }

        return new AlertDialog.Builder(getActivity())
            .setTitle(Strings.logout)
            .setMessage(message)
            .setPositiveButton(Strings.ok, (dialog, which) -> {
                // Stored on every confirmation: false unless the arguments set "defer_navigation".
                AppSettings.getInstance().setDeferNavigation(args != null && args.getBoolean("defer_navigation", false));

                // The multi-event path skips the callback. getActivity may be null once the
                // fragment is detached, hence the check before finish.
                if (args != null && args.getBoolean("is_multi_event", false)) {
                    ActivityNavigator.launch(getActivity());

                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else if (callback != null) {
                    callback.onResult(true);
                }
            }).setNegativeButton(Strings.cancel, (dialog, which) -> {
                if (callback != null) {
                    callback.onResult(false);
                }
            }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached by a back press or a touch outside; the negative button dismisses without
        // cancelling, so each path reports false only once.
        super.onCancel(dialog);

        if (callback != null) {
            callback.onResult(false);
        }
    }
}
