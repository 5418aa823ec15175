package com.selbero.azimov.services;

import com.selbero.azimov.Settings;

/**
 * The event's optional features, each on or off in the event's settings
 * (CONFIG_feature_&lt;name&gt;, off unless set).
 */
public final class FeatureManager {

    /** The optional features, by the name their setting carries. */
    public enum Feature {
        /** The game's actions: users earn points for what they do in the app. */
        action_connections,
        /** The attendee lists (directory, matches). */
        attendee_list,
        /** The attendees' activity stream. */
        attendee_stream
    }

    private static final FeatureManager INSTANCE = new FeatureManager();

    private FeatureManager() {
    }

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /** Whether the current event turns the feature on. */
    public boolean isEnabled(Feature feature) {
        return Settings.getBoolean2("CONFIG_feature_" + feature.name(), false);
    }
}
