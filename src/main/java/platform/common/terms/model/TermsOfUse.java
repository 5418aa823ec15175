package platform.common.terms.model;

import com.selbero.azimov.Settings;
import com.selbero.azimov.model.PrefsGlobal;

import core.AppComponent;

/**
 * The app's terms of use: where the terms page is, and whether the user has accepted them. The
 * acceptance is kept in the global prefs, so it outlives the session and the selected event.
 */
public class TermsOfUse implements AppComponent {

    /** Setting that holds the terms page URL. */
    static final String TERMS_URL_SETTING = "CONFIG_terms_of_service_url";

    private final TermsSettings settings = new TermsSettings();

    @Override
    public void initialize() {
        // nothing to set up
    }

    /**
     * @return the stored acceptance of the terms
     */
    public TermsSettings getSettings() {
        return settings;
    }

    /**
     * @return the URL of the terms page, or an empty string when none is set
     */
    public String getPath() {
        String url = Settings.getString(TERMS_URL_SETTING);
        return url != null ? url : "";
    }

    /**
     * Whether the terms of use have been accepted, in the global prefs under the key the session
     * code keeps over a logout.
     */
    public static class TermsSettings {

        /** Global prefs key of the acceptance flag. */
        static final String PREF_ACCEPTED = "com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED";

        /**
         * @return true once the terms have been accepted
         */
        public boolean isAccepted() {
            return PrefsGlobal.getInstance().getBoolean(PREF_ACCEPTED, false);
        }

        /**
         * @param accepted whether the terms are accepted
         */
        public void setAccepted(boolean accepted) {
            PrefsGlobal.getInstance().putBoolean(PREF_ACCEPTED, accepted);
        }
    }
}
