package com.selbero.azimov;

/**
 * Drawable resource ids of the app's common images.
 */
public final class Drawables {
    public static final int warning_yellow = R.drawable.warning_yellow;

    private Drawables() {
    }
}
