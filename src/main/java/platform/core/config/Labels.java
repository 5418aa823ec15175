package platform.core.config;

import com.selbero.azimov.Settings;

/**
 * The names the event gives its kinds of content (as section titles): each is the setting of its
 * name, else the plain English word.
 */
public final class Labels {

    private Labels() {
    }

    public static String getSessionsLabel() {
        return Settings.getStringOr("CONFIG_label_sessions", "Sessions");
    }

    public static String getEntitiesLabel() {
        return Settings.getStringOr("CONFIG_label_entities", "Speakers & Exhibitors");
    }

    public static String getVenuesLabel() {
        return Settings.getStringOr("CONFIG_label_venues", "Venues");
    }

    public static String getAttendeesLabel() {
        return Settings.getStringOr("CONFIG_label_attendees", "Attendees");
    }
}
