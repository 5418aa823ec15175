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

    /** True when the app may use the network to sync now: the device is online. */
    public static boolean isSyncAllowed() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                com.selbero.azimov.Controller.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
