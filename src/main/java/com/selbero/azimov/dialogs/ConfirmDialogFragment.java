package com.selbero.azimov.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.events.ChoiceEvent;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.panel.DialogController;

/**
 * Shows a confirmation dialog for an action
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Builder class to make it easy to populate the fields on this dialog
     */
    public static class Builder {

        /**
         * These fields are package-private and are only copied into the bundle by build().
         */
        String title;
        /**
         * id is written as args_id and must be an ordinal of DialogAction. If it is never set, it
         * is 0 and the first constant is posted.
         */
        int id;
        String message;
        String negativeText;
        String positiveText;

        /**
         * Set the message
         *
         * @param message the message
         * @return the current builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text
         *
         * @param id the string resource id
         * @return the current builder
         */
        public Builder setPositiveText(int id) {
            // The text is resolved now through Controller, so the bundle carries the string, not
            // the resource id.
            this.positiveText = getString(id);
            return this;
        }

        /**
         * Set the title for the given dialog
         *
         * @param title the title text
         * @return the current builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Build the given dialog arguments set
         *
         * @return the build bundle
         */
        public Bundle build() {
            // These keys must match the ones read in readArguments. Texts that were never set are
            // stored as null.
            Bundle args = new Bundle();
            args.putString("args_message", message);
            args.putString("args_negative", negativeText);
            args.putString("args_positive", positiveText);
            args.putString("args_title", title);
            args.putInt("args_id", id);
            return args;
        }

        // helpers

        /**
         * @param id the string id
         * @return  the string
         */
        private String getString(int id) {
            return Controller.getInstance().getString(id);
        }

    }

    /**
     * The title of this action
     */
    String title = "";

    /**
     * The action that is posted together with the choice
     */
    DialogController.DialogAction action = DialogController.DialogAction.NO_ACTION;

    /**
     * The message of the confirm
     */
    String message = "";

    /**
     * The positive button text
     */
    String positiveText = "";

    /**
     * The negative button text
     */
    String negativeText = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the field defaults apply: empty texts and NO_ACTION.
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener())
                .setNegativeButton(negativeText, negativeListener());

        // Subclasses override showWarningIcon to drop the icon.
        if (showWarningIcon()) {
            builder.setIcon(Drawables.warning_yellow);
        }

        return builder.create();
    }

    /**
     * Read in the arguments of the dialog
     *
     * @param args the arguments to read
     */
    protected void readArguments(Bundle args) {
        // Bundle.getString with a default covers both a missing key and an explicit null, so null
        // texts from build() come back as empty strings.
        this.title = args.getString("args_title", "");
        this.message = args.getString("args_message", "");
        this.negativeText = args.getString("args_negative", "");
        this.positiveText = args.getString("args_positive", "");

        int id = args.getInt("args_id");
        // args_id must be a valid index into DialogAction.values(), otherwise this throws. A
        // missing id reads as 0.
        this.action = DialogController.DialogAction.values()[id];
    }

    protected boolean showWarningIcon() {
        return true;
    }

    /**
     * @return the positive listener
     */
    protected DialogInterface.OnClickListener positiveListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons post a ChoiceEvent carrying the action, so subscribers tell dialogs
                // apart by action, not by instance.
                EventBus.post(new ChoiceEvent(ChoiceEvent.Choice.POSITIVE, action));
            }
        };
    }

    /**
     * @return the negative listener
     */
    protected DialogInterface.OnClickListener negativeListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.post(new ChoiceEvent(ChoiceEvent.Choice.NEGATIVE, action));
            }
        };
    }
}
