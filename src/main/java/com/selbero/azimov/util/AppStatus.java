package com.selbero.azimov.util;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/** The app's ids for outside services. */
public final class AppStatus {

    private AppStatus() {
    }

    /** The Facebook app id: the setting "facebook_app_id", else the string resource of that name. */
    public static String getFacebookAppId() {
        return Settings.getStringRes("facebook_app_id", R.string.facebook_app_id);
    }
}
