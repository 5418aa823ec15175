package com.selbero.azimov.features;

import core.product.Product;

/**
 * The app's features that the screens show only while they are on.
 */
public enum ApiEndpoint {
    /** Schedule sharing between friends (the friends' counts on the discover tiles). */
    friend_share;

    public boolean isEnabled() {
        return Product.getInstance().getSocial().isEnabled();
    }
}
