package com.selbero.azimov;

/**
 * Colour resource ids, one per name, as R.color holds them.
 */
public final class Colors {

    private Colors() {
    }

    public static final int my_profile_imageupload_textColor = R.color.my_profile_imageupload_textColor;
    public static final int white = R.color.white;
    public static final int actionbar_filters_bg_textColor = R.color.actionbar_filters_bg_textColor;
    public static final int actionbar_filters_off_textColor = R.color.actionbar_filters_off_textColor;
    public static final int actionbar_filters_on_textColor = R.color.actionbar_filters_on_textColor;
    public static final int actionbar_icon = R.color.actionbar_icon;
    public static final int meeting_row_highlight = R.color.meeting_row_highlight;
    public static final int my_friend_schedule_header_textColor = R.color.my_friend_schedule_header_textColor;
    public static final int my_friend_schedule_header_bgColor = R.color.my_friend_schedule_header_bgColor;
    public static final int default_btn_secondary_text_color = R.color.default_btn_secondary_text_color;
    public static final int details_row_title_textColor = R.color.details_row_title_textColor;
}
