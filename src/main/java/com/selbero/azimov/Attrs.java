package com.selbero.azimov;

/**
 * Theme attribute ids, one per name, as the framework's or the app's R.attr holds them.
 */
public final class Attrs {

    private Attrs() {
    }

    public static final int buttonBarButtonStyle = android.R.attr.buttonBarButtonStyle;
    public static final int psn_fab_create = R.attr.psn_fab_create;
    public static final int psn_fab_create_pressed = R.attr.psn_fab_create_pressed;
}
