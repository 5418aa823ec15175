package com.selbero.azimov.api;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The backend's endpoints, as paths under one base URL that the api_base_url setting gives.
 */
public enum ApiEndpoint {
    ;

    /** The backend's base URL, ending in a slash. */
    public static String getBaseUrl() {
        String url = Settings.getStringRes("api_base_url", R.string.api_base_url);
        return url.endsWith("/") ? url : url + "/";
    }
}
