package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The app's message and dialog texts. Each is the string resource of its name, unless the
 * setting of the same name holds another text.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** The message shown when a request fails for no more specific reason. */
    public static String getGenericErrorMessage() {
        return text("generic_error_message", R.string.generic_error_message);
    }

    /** The instructions shown with the attendee's barcode, and the barcode dialog's title. */
    public static String getBarcodeText() {
        return text("barcode_text", R.string.barcode_text);
    }

    /** The message shown when the app needs a connection and has none. */
    public static String getNoConnectionMessage() {
        return text("no_connection_message", R.string.no_connection_message);
    }

    /** The title of the dialog whose positive button opens a link. */
    public static String getTitleText() {
        return text("action_dialog_title", R.string.action_dialog_title);
    }

    /** The message of the dialog whose positive button opens a link. */
    public static String getMessageText() {
        return text("action_dialog_message", R.string.action_dialog_message);
    }

    /** The label of that dialog's positive button, the one that opens the link. */
    public static String getPositiveText() {
        return text("action_dialog_positive", R.string.action_dialog_positive);
    }

    /** The label of that dialog's negative button. */
    public static String getNegativeText() {
        return text("action_dialog_negative", R.string.action_dialog_negative);
    }

    private static String text(String name, int resId) {
        return Settings.getStringOr(name, Controller.getContext().getString(resId));
    }
}
