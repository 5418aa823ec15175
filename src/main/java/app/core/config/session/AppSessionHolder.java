package app.core.config.session;

import com.selbero.azimov.ConfigResources;
import com.selbero.azimov.Controller;

/**
 * Session-wide switches of the running app.
 */
public final class AppSessionHolder {

    private static final AppSessionHolder INSTANCE = new AppSessionHolder();

    public static AppSessionHolder getInstance() {
        return INSTANCE;
    }

    /** True when the user is signed in to the event. */
    public boolean isLoggedIn() {
        return com.selbero.azimov.services.AppSettings.getInstance().isLoggedIn();
    }

    /** Settings lookups are logged when the build's logs_enabled flag is on. */
    public boolean isLoggingEnabled() {
        return Controller.getContext().getResources().getBoolean(ConfigResources.logs_enabled);
    }
}
