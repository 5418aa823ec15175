package com.selbero.azimov.util;

import app.config.AppConfig;

/**
 * What the app's configuration lets the user see; for now whether the (Meridian) venue maps are
 * shown in detail views.
 */
public class Permissions {

    private static final Permissions INSTANCE = new Permissions();

    public static Permissions getInstance() {
        return INSTANCE;
    }

    /** True when the configuration enables the venue maps. */
    public boolean isMapEnabled() {
        return AppConfig.getMeridianMapsEnabled();
    }
}
