package platform.core.config;

import com.selbero.azimov.Settings;

/**
 * The event's own web addresses, from its settings: the home page, and the page shown where
 * nothing else is given.
 */
public final class AppUrls {

    private AppUrls() {
    }

    public static String getHomeUrl() {
        return Settings.getString2("CONFIG_home_url");
    }

    public static String getDefaultUrl() {
        return Settings.getString2("CONFIG_default_url");
    }
}
