package platform.core.config;

import com.selbero.azimov.Settings;

/**
 * The About screen's texts from the event's settings: the feedback e-mail (address, subject,
 * body), the privacy contact's subject and the user info shown under the rows. Each may hold
 * {:setting:} placeholders.
 */
public final class AppDetails {

    private AppDetails() {
    }

    public static String getFeedbackEmail() {
        return Settings.getStringOr("CONFIG_feedback_email", "");
    }

    public static String getFeedbackSubject() {
        return Settings.getStringOr("CONFIG_feedback_subject", "");
    }

    public static String getFeedbackBody() {
        return Settings.getStringOr("CONFIG_feedback_body", "");
    }

    public static String getPrivacyContactSubject() {
        return Settings.getStringOr("CONFIG_privacy_contact_subject", "");
    }

    /** The text shown at the foot of the About screen, or null for none. */
    public static String getUserInfo() {
        return Settings.getStringOr("CONFIG_about_user_info", null);
    }
}
