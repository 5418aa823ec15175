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

    /**
     * True when changes are sent as they happen (the setting "instant_sync", on unless set
     * off), rather than waiting for the next sync.
     */
    public boolean isInstantSyncEnabled() {
        return com.selbero.azimov.Settings.getBoolean("instant_sync", true);
    }

    /** True while one of the app's screens is in the foreground (the process is resumed). */
    public static boolean isResumed() {
        return androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }
}
