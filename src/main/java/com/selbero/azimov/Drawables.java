package com.selbero.azimov;

/**
 * Drawable resource ids of the app's common images.
 */
public final class Drawables {
    public static final int warning_yellow = R.drawable.warning_yellow;
    public static final int btn_favorite_0 = R.drawable.btn_favorite_0;

    private Drawables() {
    }
    public static final int filter_icon_off = R.drawable.filter_icon_off;
    public static final int filter_icon_on = R.drawable.filter_icon_on;
    public static final int ic_dialog_map = R.drawable.ic_dialog_map;
    public static final int btn_checkmark = R.drawable.btn_checkmark;
    public static final int btn_default_secondary_normal = R.drawable.btn_default_secondary_normal;
}
