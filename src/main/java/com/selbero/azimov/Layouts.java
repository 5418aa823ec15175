package com.selbero.azimov;

/**
 * Layout resource ids of the start-up screens, one per name, as R.layout holds them.
 */
public final class Layouts
{
      public static final int fragment_splash = R.layout.fragment_splash;
      public static final int fragment_profile_imageupload = R.layout.fragment_profile_imageupload;
      public static final int details_notes = R.layout.details_notes;
      public static final int details_deep_map = R.layout.details_deep_map;
      public static final int dialog_listview_checkable = R.layout.dialog_listview_checkable;
      public static final int fragment_generic_tabs = R.layout.fragment_generic_tabs;
      public static final int dialog_tell_a_friend = R.layout.dialog_tell_a_friend;
      public static final int myprofile = R.layout.myprofile;
    public static final int fragment_favorites = R.layout.fragment_favorites;
    public static final int event_row = R.layout.event_row;
    public static final int fragment_friends = R.layout.fragment_friends;
    public static final int barcode_capture = R.layout.barcode_capture;
    public static final int filters = R.layout.filters;
    public static final int row_1or2lines_checkable = R.layout.row_1or2lines_checkable;
    public static final int fragment_tag_matches = R.layout.fragment_tag_matches;
    public static final int fragment_private_social_network = R.layout.fragment_private_social_network;
    public static final int fragment_private_social_network_message = R.layout.fragment_private_social_network_message;
    public static final int section_meeting_schedule = R.layout.section_meeting_schedule;
}
