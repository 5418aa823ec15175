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
    public static final int info_res_info_logo = R.drawable.info_res_info_logo;
    public static final int ic_social_rate = R.drawable.ic_social_rate;
    public static final int ic_social_eventbase = R.drawable.ic_social_eventbase;
    public static final int ic_view_terms_of_service = R.drawable.ic_view_terms_of_service;
    public static final int ic_social_settings = R.drawable.ic_social_settings;
    public static final int ic_social_tellafriend = R.drawable.ic_social_tellafriend;
    public static final int ic_social_feedback = R.drawable.ic_social_feedback;
    public static final int ic_contact_data_protection_officer = R.drawable.ic_contact_data_protection_officer;
    public static final int ic_social_website = R.drawable.ic_social_website;
    public static final int icon_delete = R.drawable.icon_delete;
}
