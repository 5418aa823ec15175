package com.selbero.azimov.util;

import android.content.Context;

/**
 * Builds the address that a link opens (the product's, {@code Product.getUrlBuilder()}): the link
 * as given, without surrounding white space.
 */
public class UrlBuilder {

    public String buildUrl(Context context, String url) {
        return url == null ? null : url.trim();
    }
}
