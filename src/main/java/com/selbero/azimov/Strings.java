package com.selbero.azimov;

/**
 * String resource ids of the app's common texts.
 */
public final class Strings {
    public static final int ok = R.string.ok;
    public static final int login = R.string.login;
    public static final int cancel = R.string.cancel;
    public static final int loading = R.string.loading;
    public static final int bottom_invite_friends = R.string.bottom_invite_friends;
    public static final int generic_error_msg = R.string.generic_error_message;
    public static final int logout = R.string.logout;
    public static final int logout_prompt = R.string.logout_prompt;
    public static final int dangerous_permission_dismiss = R.string.dangerous_permission_dismiss;
    public static final int permissions_location = R.string.permissions_location;
    public static final int permissions_storage = R.string.permissions_storage;
    public static final int permissions_camera = R.string.permissions_camera;
    public static final int permissions_calendar = R.string.permissions_calendar;
    public static final int permissions_audio = R.string.permissions_audio;
    public static final int permissions_system = R.string.permissions_system;
    public static final int permissions_settings = R.string.permissions_settings;
    public static final int rate_this_app = R.string.rate_this_app;

    private Strings() {
    }

    public static final int export_notes = R.string.export_notes;
    public static final int export_this_note = R.string.export_this_note;
    public static final int export_all_notes = R.string.export_all_notes;
    public static final int tell_a_friend_default = R.string.tell_a_friend_default;
    public static final int title_tell_a_friend = R.string.title_tell_a_friend;
    public static final int filters_off = R.string.filters_off;
    public static final int filters_on = R.string.filters_on;
    public static final int all = R.string.all;
    public static final int cancel_edit_confirm = R.string.cancel_edit_confirm;
    public static final int save = R.string.save;
    public static final int attendee_saving_failed = R.string.attendee_saving_failed;
    public static final int no_favorites_title = R.string.no_favorites_title;
    public static final int no_favorites_subtitle = R.string.no_favorites_subtitle;
    public static final int error_message_camera_qr_reader = R.string.error_message_camera_qr_reader;
    public static final int barcode_detection_unsupported = R.string.barcode_detection_unsupported;
    public static final int filters_is_selected = R.string.filters_is_selected;
    public static final int filters_is_not_selected = R.string.filters_is_not_selected;
    public static final int filters_category_x_selected = R.string.filters_category_x_selected;
    public static final int placesfilters_my_favorites = R.string.placesfilters_my_favorites;
    public static final int error_message_location_required_push_app_in_use = R.string.error_message_location_required_push_app_in_use;
    public static final int error_message_location_require_push = R.string.error_message_location_require_push;
    public static final int error_message_location_require_push_all_the_time = R.string.error_message_location_require_push_all_the_time;
    public static final int psn_login_title = R.string.psn_login_title;
    public static final int psn_login_subtitle = R.string.psn_login_subtitle;
    public static final int psn_title_opt_in = R.string.psn_title_opt_in;
    public static final int psn_subtitle_opt_in = R.string.psn_subtitle_opt_in;
    public static final int psn_button_opt_in = R.string.psn_button_opt_in;
    public static final int psn_error_unknown = R.string.psn_error_unknown;
    public static final int psn_title_no_permission = R.string.psn_title_no_permission;
    public static final int psn_subtitle_no_permission = R.string.psn_subtitle_no_permission;
    public static final int psn_message_not_found = R.string.psn_message_not_found;
    public static final int error_psn_empty_message = R.string.error_psn_empty_message;
    public static final int menu_delete = R.string.menu_delete;
    public static final int psn_dialog_delete_title = R.string.psn_dialog_delete_title;
}
