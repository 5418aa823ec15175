package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The app's message and dialog texts. Each is the string resource of its name, unless the
 * setting of the same name holds another text.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** The hint of the search box. */
    public static String getSearchHint() {
        return text("search_hint", R.string.search_hint);
    }

    /** The message shown when required feedback questions are not answered. */
    public static String getMissingAnswersMessage() {
        return text("feedback_missing_answers_message", R.string.feedback_missing_answers_message);
    }

    /** The message shown once feedback was submitted. */
    public static String getSubmittedConfirmation() {
        return text("feedback_submitted_confirmation", R.string.feedback_submitted_confirmation);
    }

    /** The message shown when feedback could not be submitted. */
    public static String getSubmitFailedMessage() {
        return text("feedback_submit_failed_message", R.string.feedback_submit_failed_message);
    }

    /** The legend under a feedback form that marks required questions. */
    public static String getRequiredLegend() {
        return text("feedback_required_legend", R.string.feedback_required_legend);
    }

    /** The feedback pager's tab of sessions still awaiting feedback. */
    public static String getPendingTabTitle() {
        return text("feedback_pending_tab_title", R.string.feedback_pending_tab_title);
    }

    /** The feedback pager's tab of sessions whose feedback was sent. */
    public static String getCompletedTabTitle() {
        return text("feedback_completed_tab_title", R.string.feedback_completed_tab_title);
    }

    /** The title of the feedback lists. */
    public static String getFeedbackTitle() {
        return text("feedback_title", R.string.feedback_title);
    }

    /** The message shown when a request fails for no more specific reason. */
    public static String getGenericErrorMessage() {
        return text("generic_error_message", R.string.generic_error_message);
    }

    /** The instructions shown with the attendee's barcode, and the barcode dialog's title. */
    public static String getBarcodeText() {
        return text("barcode_text", R.string.barcode_text);
    }

    /** The message of the dialog asking the user to rate the app. */
    public static String getRateMessage() {
        return text("rate_message", R.string.rate_message);
    }

    /** The message shown when the app needs a connection and has none. */
    public static String getNoConnectionMessage() {
        return text("no_connection_message", R.string.no_connection_message);
    }

    /** The title of the dialog whose positive button opens a link. */
    public static String getTitleText() {
        return text("action_dialog_title", R.string.action_dialog_title);
    }

    /** The message of the dialog whose positive button opens a link. */
    public static String getMessageText() {
        return text("action_dialog_message", R.string.action_dialog_message);
    }

    /** The label of that dialog's positive button, the one that opens the link. */
    public static String getPositiveText() {
        return text("action_dialog_positive", R.string.action_dialog_positive);
    }

    /** The label of that dialog's negative button. */
    public static String getNegativeText() {
        return text("action_dialog_negative", R.string.action_dialog_negative);
    }

    /** The error under an email field whose text is shorter than its minimum length. */
    public static String getEmailMinLengthError(int minLength) {
        return String.format(text("create_account_email_min_length_error",
                R.string.create_account_email_min_length_error), minLength);
    }

    /** The error under an email field whose text is not an email address. */
    public static String getInvalidEmailError() {
        return text("create_account_invalid_email_error", R.string.create_account_invalid_email_error);
    }

    /** The error under a field whose value differs from the field it must repeat (two hints). */
    public static String getFieldMismatchError(String fieldHint, String otherFieldHint) {
        return String.format(text("create_account_field_mismatch_error",
                R.string.create_account_field_mismatch_error), fieldHint, otherFieldHint);
    }

    /** The error under a number field with fewer digits than its minimum length. */
    public static String getNumberMinLengthError(int minLength) {
        return String.format(text("create_account_number_min_length_error",
                R.string.create_account_number_min_length_error), minLength);
    }

    /** The error under a number field whose text is not a whole number. */
    public static String getInvalidNumberError() {
        return text("create_account_invalid_number_error", R.string.create_account_invalid_number_error);
    }

    /** The error under a password shorter than its minimum length. */
    public static String getPasswordMinLengthError(int minLength) {
        return String.format(text("create_account_password_min_length_error",
                R.string.create_account_password_min_length_error), minLength);
    }

    /** The error under a password whose confirmation differs. */
    public static String getPasswordMismatchError() {
        return text("create_account_password_mismatch_error", R.string.create_account_password_mismatch_error);
    }

    /** The error under a text field shorter than its minimum length. */
    public static String getTextMinLengthError(int minLength) {
        return String.format(text("create_account_text_min_length_error",
                R.string.create_account_text_min_length_error), minLength);
    }

    /** The hint of a password's confirmation input when the field names none. */
    public static String getConfirmPasswordHint() {
        return text("create_account_confirm_password_hint", R.string.create_account_confirm_password_hint);
    }

    /** The label of the create-account form's submit button. */
    public static String getCreateAccountButtonText() {
        return text("create_account_button_text", R.string.create_account_button_text);
    }

    /** The inbox's text when it holds no conversation. */
    public static String getEmptyMessages() {
        return text("empty_messages", R.string.empty_messages);
    }

    private static String text(String name, int resId) {
        return Settings.getStringOr(name, Controller.getContext().getString(resId));
    }

    /** The schedule sharing activation's title, with the service's name. */
    public static String getActivateTitle(String serviceName) {
        return String.format(text("share_my_sched_activate_title", R.string.share_my_sched_activate_title), serviceName);
    }

    /** The schedule sharing activation's text, with the service's name. */
    public static String getActivateSubtitle(String serviceName) {
        return String.format(text("share_my_sched_activate_subtitle", R.string.share_my_sched_activate_subtitle), serviceName);
    }

    /** The schedule sharing activation's button, with the service's name. */
    public static String getActivateButtonText(String serviceName) {
        return String.format(text("share_my_sched_activate_button", R.string.share_my_sched_activate_button), serviceName);
    }

    /** The title of the prompt shown once the schedule is shared. */
    public static String getActivatedPromptTitle() {
        return text("share_my_sched_activated_prompt_title", R.string.share_my_sched_activated_prompt_title);
    }

    /** The prompt's button that posts the shared schedule. */
    public static String getActivatedPromptPostButton() {
        return text("share_my_sched_activated_prompt_post", R.string.share_my_sched_activated_prompt_post);
    }

    /** The label of the details header's button that opens the profile editor. */
    public static String getEditProfileText() {
        return text("edit_profile_text", R.string.edit_profile_text);
    }

    /** The title of the dialog that asks where to import the profile from. */
    public static String getEditProfileTitle() {
        return text("edit_profile_title", R.string.edit_profile_title);
    }

    /** The title of the details row that opens directions to the venue. */
    public static String getAddressHint() {
        return text("address_hint", R.string.address_hint);
    }

    /** The title of the dialog that changes the attendee's photo. */
    public static String getChangePhotoTitle() {
        return text("change_photo_title", R.string.change_photo_title);
    }

    /**
     * The favourite section's text for a favourited object of the type: the setting
     * "favorite_star_text_" and the type ("favorite_star_text_event"), else the generic text.
     */
    public static String getFavoriteStarText(com.selbero.azimov.objecttype.ObjectType type) {
        return text("favorite_star_text_" + type.name().toLowerCase(java.util.Locale.US), R.string.favorite_star_text);
    }

    /** As {@link #getFavoriteStarText}, for an object not favourited ("unfavorite_star_text_..."). */
    public static String getUnfavoriteStarText(com.selbero.azimov.objecttype.ObjectType type) {
        return text("unfavorite_star_text_" + type.name().toLowerCase(java.util.Locale.US), R.string.unfavorite_star_text);
    /** The hint of an empty note. */
    }

    public static String getNotesHint() {
        return text("notes_hint", R.string.notes_hint);
    }

    /** The label of the button that exports notes. */
    public static String getExportNotesLabel() {
        return text("export_notes_label", R.string.export_notes_label);
    }

    /** The label of the reminders section when no reminder is set yet. */
    public static String getAddReminderText() {
        return text("add_reminder_text", R.string.add_reminder_text);
    }

    /** The label of the reminders section when a reminder or an alert is set. */
    public static String getEditRemindersText() {
        return text("edit_reminders_text", R.string.edit_reminders_text);
    }

    /** The text of an empty list of sessions. */
    public static String getNoEventsText() {
        return text("no_events_text", R.string.no_events_text);
    }
    /**
     * The title of a details row for the action on an object of the type: the setting
     * "SEMANTICS_<type>_<action>_title" ("SEMANTICS_event_facebook_title"), else "".
     */
    public static String getTitle(com.selbero.azimov.objecttype.ObjectType type, String action) {
        return actionText(type.name() + "_" + action, "_title", "");
    }

    /** As {@link #getTitle}, for the subtitle ("..._subtitle"). */
    public static String getSubtitle(com.selbero.azimov.objecttype.ObjectType type, String action) {
        return actionText(type.name() + "_" + action, "_subtitle", "");
    }

    /** The title of a details row for the action on any object: "SEMANTICS_<action>_title", else "". */
    public static String getDefaultTitle(String action) {
        return actionText(action, "_title", "");
    }

    /** The subtitle of a details row for the action on any object: "SEMANTICS_<action>_subtitle", else "". */
    public static String getDefaultSubtitle(String action) {
        return actionText(action, "_subtitle", "");
    }

    /** The setting "SEMANTICS_<name><suffix>", else the string resource of that name, else def. */
    private static String actionText(String name, String suffix, String def) {
        String key = "SEMANTICS_" + name.toLowerCase(java.util.Locale.US) + suffix;
        android.content.Context context = Controller.getContext();
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return Settings.getStringOr(key, resId != 0 ? context.getString(resId) : def);
    }

    /** The message shown when the user did not grant a social network the permission a feature needs. */
    public static String getMissingPermissionMessage() {
        return text("missing_permission_message", R.string.missing_permission_message);
    }

    /** The title of the event category list's all row, else the fallback. */
    public static String eventCategoryTitle(String fallback) {
        return Settings.getStringOr("SEMANTICS_event_category_title", fallback);
    }

    /** The title of the index category list's all row, else the fallback. */
    public static String formatHeader(String fallback) {
        return Settings.getStringOr("SEMANTICS_index_category_title", fallback);
    }

    /** The text a list shows in place of its rows while it has none. */
    public static String getEmptyMessage() {
        return text("empty_list_message", R.string.empty_list_message);
    }

    /** The title of the schedule filter's event categories section. */
    public static String getFilterScreenEventsTitle() {
        return text("filter_screen_events_title", R.string.filter_screen_events_title);
    }

    /** The title of the schedule filter's top categories section. */
    public static String getFilterScreenFilterCategoriesTitle() {
        return text("filter_screen_filter_categories_title", R.string.filter_screen_filter_categories_title);
    }

    /** The word a map header adds while the venue's map downloads. */
    public static String getDownloadingLabel() {
        return Settings.getStringOr("SEMANTICS_downloading_label", Controller.getContext().getString(R.string.downloading_label));
    }

    /** The word a map header adds while the venue's map syncs. */
    public static String getSyncingLabel() {
        return Settings.getStringOr("SEMANTICS_syncing_label", Controller.getContext().getString(R.string.syncing_label));
    }

    /** The map header's button that changes the map; null when none is set (the layout's text stays). */
    public static String getChangeMapLabel() {
        return Settings.getString("SEMANTICS_change_map_label");
    }

    /** The title of the menu item that opens the venue list. */
    public static String getVenueListTitle() {
        return Settings.getStringOr("SEMANTICS_venue_list_title", Controller.getContext().getString(R.string.venue_list_title));
    }

    /** The sign-in screen's title while signed out. */
    public static String getLoginTitle() {
        return Settings.getStringOr("SEMANTICS_login_title", Controller.getContext().getString(R.string.login_prompt_title));
    }

    /** The sign-in screen's message while signed out. */
    public static String getLoginMessage() {
        return Settings.getStringOr("SEMANTICS_login_message", Controller.getContext().getString(R.string.login_prompt_message));
    }

    /** The label of the menu item that opens the map. */
    public static String getMapLabel() {
        return Settings.getStringOr("SEMANTICS_map_label", Controller.getContext().getString(R.string.map_label));
    }

    /** The text of the around-me list's beacon scan switch. */
    public static String getBeaconsSwitchText() {
        return Settings.getStringOr("SEMANTICS_beacons_switch_text", Controller.getContext().getString(R.string.beacons_switch_text));
    }

    /** The title of the around-me list while no venue is in range. */
    public static String getBeaconsTitle() {
        return Settings.getStringOr("SEMANTICS_beacon_in_range_title", Controller.getContext().getString(R.string.around_me_venue_empty_title));
    }

    /** The title of a list that needs a signed-in user. */
    public static String loginRequiredTitle() {
        return text("login_required_title", R.string.login_required_title);
    }

    /** The line under the title of a list that needs a signed-in user. */
    public static String loginRequiredSubtitle() {
        return text("login_required_subtitle", R.string.login_required_subtitle);
    }

    /** The title of an empty list. */
    public static String defaultEmptyTitle() {
        return text("default_empty_title", R.string.tba_title);
    }

    /** The line under the title of an empty list. */
    public static String defaultEmptySubtitle() {
        return text("default_empty_subtitle", R.string.tba_subtitle);
    }

    /** The title of the attendee list's link header (CONFIG_attendee_deep_link). */
    public static String getDeepLinkHeaderTitle() {
        return text("attendee_deep_link_title", R.string.attendee_deep_link_title);
    }

    /** The attendee list's message to a signed-out user. */
    public static String getLoginRequiredMessage() {
        return text("attendee_login_required_message", R.string.attendee_login_required_message);
    }

    /** The attendee list's message to a user who must link a badge first. */
    public static String getBadgeLinkMessage() {
        return text("attendee_badge_link_message", R.string.attendee_badge_link_message);
    }

    /** The attendee list's message when the event turns the list off. */
    public static String getAttendeeListDisabledMessage() {
        return text("attendee_list_disabled_message", R.string.attendee_list_disabled_message);
    }

    /** The attendee list's message to a user who left the list (opted out). */
    public static String getProfileHiddenMessage() {
        return text("attendee_profile_hidden_message", R.string.attendee_profile_hidden_message);
    }

    /** The title of the attendee list's empty view. */
    public static String getAttendeesEmptyTitle() {
        return text("attendees_empty_title", R.string.attendees_empty_title);
    }

    /** The title of the starred attendees' list. */
    public static String getFavoriteAttendeesTitle() {
        return text("favorite_attendees_title", R.string.favorite_attendees_title);
    }

    /** The text a game action is shared with; {:label:} and {:INFO_event_name:} stand for the action's label and the event's name. */
    public static String getGameActionShareText() {
        return text("game_action_share_text", R.string.game_action_share_text);
    }

    /** The question to a user who must join the attendee list before seeing the leaderboard. */
    public static String getAttendeeListOptInMessage() {
        return text("attendee_list_opt_in_message", R.string.attendee_list_opt_in_message);
    }

    /** The venue filter's section title over its "My favorites" row. */
    public static String getFavoritesSectionTitle() {
        return text("placesfilters_favorites_title", R.string.placesfilters_favorites_title);
    }

    /** The venue filter's section title over its venues. */
    public static String getVenuesSectionTitle() {
        return text("placesfilters_venues_title", R.string.placesfilters_venues_title);
    }

    /** The badge scanner's message over the camera. */
    public static String getBadgeScannerMessage() {
        return text("badge_scanner_message", R.string.badge_scanner_message);
    }

    /** A settings screen text. */
    public static String privacyHeaderTitle() {
        return text("settings_privacy_header_title", R.string.settings_privacy_header_title);
    }

    /** A settings screen text. */
    public static String privacyHeaderSubtitle() {
        return text("settings_privacy_header_subtitle", R.string.settings_privacy_header_subtitle);
    }

    /** A settings screen text. */
    public static String attendeeListTitle() {
        return text("settings_attendee_list_title", R.string.settings_attendee_list_title);
    }

    /** A settings screen text. */
    public static String attendeeListSubtitle() {
        return text("settings_attendee_list_subtitle", R.string.settings_attendee_list_subtitle);
    }

    /** A settings screen text. */
    public static String attendeeListDisabling() {
        return text("settings_attendee_list_disabling", R.string.settings_attendee_list_disabling);
    }

    /** A settings screen text. */
    public static String directMessageTitle() {
        return text("settings_direct_message_title", R.string.settings_direct_message_title);
    }

    /** A settings screen text. */
    public static String directMessageSubtitle() {
        return text("settings_direct_message_subtitle", R.string.settings_direct_message_subtitle);
    }

    /** A settings screen text. */
    public static String directMessageDisabling() {
        return text("settings_direct_message_disabling", R.string.settings_direct_message_disabling);
    }

    /** A settings screen text. */
    public static String emailTitle() {
        return text("settings_email_title", R.string.settings_email_title);
    }

    /** A settings screen text. */
    public static String emailSubtitle() {
        return text("settings_email_subtitle", R.string.settings_email_subtitle);
    }

    /** A settings screen text. */
    public static String emailDisabling() {
        return text("settings_email_disabling", R.string.settings_email_disabling);
    }

    /** A settings screen text. */
    public static String sessionsHeaderTitle() {
        return text("settings_sessions_header_title", R.string.settings_sessions_header_title);
    }

    /** A settings screen text. */
    public static String sessionsHeaderSubtitle() {
        return text("settings_sessions_header_subtitle", R.string.settings_sessions_header_subtitle);
    }

    /** A settings screen text. */
    public static String pushNotificationTitle() {
        return text("settings_push_notification_title", R.string.settings_push_notification_title);
    }

    /** A settings screen text. */
    public static String pushNotificationSubtitle() {
        return text("settings_push_notification_subtitle", R.string.settings_push_notification_subtitle);
    }

    /** A settings screen text. */
    public static String locationSharingTitle() {
        return text("settings_location_sharing_title", R.string.settings_location_sharing_title);
    }

    /** A settings screen text. */
    public static String locationSharingSubtitle() {
        return text("settings_location_sharing_subtitle", R.string.settings_location_sharing_subtitle);
    }

    /** A settings screen text. */
    public static String pushLocationTitle() {
        return text("settings_push_location_title", R.string.settings_push_location_title);
    }

    /** A settings screen text. */
    public static String pushLocationSubtitle() {
        return text("settings_push_location_subtitle", R.string.settings_push_location_subtitle);
    }

    /** A settings screen text. */
    public static String networkingHeaderTitle() {
        return text("settings_networking_header_title", R.string.settings_networking_header_title);
    }

    /** A settings screen text. */
    public static String pushTitle() {
        return text("settings_push_title", R.string.settings_push_title);
    }

    /** A settings screen text. */
    public static String pushDetailTitle() {
        return text("settings_push_detail_title", R.string.settings_push_detail_title);
    }
}
