package com.selbero.azimov.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks whether a venue map image can be shown as a zoomable image.
 */
public class MapSupport {

    private MapSupport() {
    }

    /**
     * @param url the map image url, may be null
     * @return true for a non-empty http(s) or local (file, content, asset) url
     */
    public static boolean isSupported(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("content");
    }
}
