/*
 * Maps each setting the app reads to a typed static accessor over the Settings store. Most methods
 * build a key, usually "CONFIG_" plus a snake_case name, and pass it with a default to the
 * Settings getter of the matching type. The class keeps no state of its own, so each call reads
 * the store afresh and calls may come in any order. A few accessors take their default from
 * another accessor or from an Android resource reached through Controller.getContext(), some build
 * the key from a caller's argument, and a handful parse or combine values (comma lists, JSON text,
 * two flags joined by && or ||).
 */
package app.config;

import android.text.TextUtils;

import com.pritelor.multievent.view.MEGActivity;
import com.selbero.azimov.ConfigResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.Settings;
import com.selbero.azimov.StringResources;
import com.selbero.azimov.StyleDimenResources;
import com.selbero.azimov.services.ConnectionType;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed accessors for the CONFIG_* settings, each with its default value.
 */
public class AppConfig {

    /**
     * Log tag; in this class it is used only when getDeepMapShowTypes fails to parse its JSON
     * text.
     */
    private static final String TAG = "CONFIG";

    @Deprecated
    public static boolean getEnableIndexSearch() {
        // Default true; the deprecation marker does not stop the key from being read whenever this
        // is called.
        return Settings.getBoolean2("CONFIG_enable_index_search", true);
    }

    public static boolean getSkipDownloadDbDialogOnWifi() {
        return Settings.getBoolean2("CONFIG_skip_download_db_dialog_on_wifi", false);
    }

    public static boolean getEnableTopFilterFor(String entityType) {
        // The key is built from the argument: entityType "schedule" reads
        // "CONFIG_enable_schedule_top_filter". String concatenation turns a null entityType into
        // "CONFIG_enable_null_top_filter", which is then read with the false default. This key
        // differs from the one getEnableScheduleTabTopFilter reads.
        return Settings.getBoolean2("CONFIG_enable_" + entityType + "_top_filter", false);
    }

    public static String getScheduleSortOrder(String defaultSortOrder) {
        // The caller supplies the fallback, so several screens can share one key and still differ
        // when it is unset.
        return Settings.getStringOr("CONFIG_schedule_sort_order", defaultSortOrder);
    }

    public static String getScheduleCountdownEndDatetime() {
        // No default is passed for the countdown values here, so a missing key yields whatever
        // getString2 returns for one.
        return Settings.getString2("CONFIG_schedule_countdown_end_datetime");
    }

    public static String getScheduleCountdownTargetDatetime() {
        return Settings.getString2("CONFIG_schedule_countdown_target_datetime");
    }

    public static String getScheduleCountdownMessageAfter() {
        return Settings.getString2("CONFIG_schedule_countdown_message_after");
    }

    public static String getScheduleCountdownMessageDuring() {
        return Settings.getString2("CONFIG_schedule_countdown_message_during");
    }

    public static String getUnfavoritableOnFavoriteMessage(int isFavoriteLimit) {
        // The key suffix is the absolute value of the argument, so limits 2 and -2 both read
        // "CONFIG_unfavoritable_on_favorite_message_2". Math.abs(Integer.MIN_VALUE) stays
        // negative, which gives the suffix "-2147483648". When the key is unset, the
        // StringResources.error_favorite_unfavoritable entry is passed as the fallback.
        return Settings.getStringOr(
                "CONFIG_unfavoritable_on_favorite_message_" + Math.abs(isFavoriteLimit),
                StringResources.error_favorite_unfavoritable);
    }

    public static boolean getEnableFavoriteSeparatorFor(String entityType) {
        // entityType "event" reads "CONFIG_enable_favorite_separator_for_event". Note the "_for_"
        // infix, which the top-filter key above does not have.
        return Settings.getBoolean2("CONFIG_enable_favorite_separator_for_" + entityType, false);
    }

    public static boolean getEventListEnableAlphaHeader(boolean defaultValue) {
        // Both alpha-list flags take their default from the caller rather than a fixed value, so
        // each call site decides the unset behaviour.
        return Settings.getBoolean2("CONFIG_event_list_enable_alpha_header", defaultValue);
    }

    public static boolean getEventListEnableScrollAlphaIndexer(boolean defaultValue) {
        return Settings.getBoolean2("CONFIG_event_list_enable_scroll_alpha_indexer", defaultValue);
    }

    public static boolean getAdvertisingPageMatchesEnabled() {
        return Settings.getBoolean2("CONFIG_advertising_page_matches_enabled", false);
    }

    public static boolean getFavoritesShowChildEvents() {
        return Settings.getBoolean2("CONFIG_favorites_show_child_events", true);
    }

    public static boolean getFavoritesIndexShowTierHeader() {
        return Settings.getBoolean2("CONFIG_favorites_index_show_tier_header", true);
    }

    public static boolean getFavoritesIndexShowScrollAlphaIndex() {
        return Settings.getBoolean2("CONFIG_favorites_index_show_scroll_alpha_index", true);
    }

    public static String getFavoritesEventsDayHeader() {
        // The default is a date pattern: EE the short weekday name, MMMM the full month name, d
        // the day of month without padding.
        return Settings.getStringOr("CONFIG_favorites_events_day_header", "EE MMMM d");
    }

    public static boolean getFavoritesIndexShowAutoHeader() {
        return Settings.getBoolean2("CONFIG_favorites_index_show_auto_header", true);
    }

    public static boolean getShowMapVenueList() {
        return Settings.getBoolean2("CONFIG_show_map_venue_list", true);
    }

    public static boolean getFavouritesShowNavigationControllerToolbar() {
        return Settings.getBoolean2("CONFIG_favourites_show_navigation_controller_toolbar", true);
    }

    public static boolean getShowDetailsSubtitleCategories() {
        return Settings.getBoolean2("CONFIG_show_details_subtitle_categories", true);
    }

    public static boolean getShowDetailsHeaderSubtitle() {
        return Settings.getBoolean2("CONFIG_show_details_header_subtitle", true);
    }

    public static boolean getDiscoverShowCountdownTimer() {
        return Settings.getBoolean2("CONFIG_discover_show_countdown_timer", false);
    }
    public static boolean getEnableDetailsSubeventHighlightFavorited() {
        return Settings.getBoolean2("CONFIG_enable_details_subevent_highlight_favorited", false);
    }

    public static boolean getMapsDownloadAllOverlays() {
        return Settings.getBoolean2("CONFIG_maps_download_all_overlays", false);
    }

    public static boolean getMapsUsePackaged() {
        return Settings.getBoolean2("CONFIG_maps_use_packaged", true);
    }

    public static int getRatingPromptAttempts() {
        // Default of 3 attempts when the key is unset.
        return Settings.getInteger("CONFIG_rating_prompt_attempts", 3);
    }
    public static String getAroundMeVenueDefaultTab() {
        // No default is passed; a missing key yields whatever getString2 returns.
        return Settings.getString2("CONFIG_around_me_venue_default_tab");
    }

    public static boolean getShowAttendeeCategoryRowThumbnail() {
        return Settings.getBoolean2("CONFIG_show_attendee_category_row_thumbnail", true);
    }

    public static boolean getShowAttendeeRowThumbnail() {
        return Settings.getBoolean2("CONFIG_show_attendee_row_thumbnail", true);
    }

    public static boolean getShowCategoryRowThumbnail() {
        return Settings.getBoolean2("CONFIG_show_category_row_thumbnail", true);
    }

    public static boolean getShowCategoryRowAllThumbnail() {
        // Unlike most neighbouring row-thumbnail flags, the "all" cell defaults to false, as do
        // meeting rows below.
        return Settings.getBoolean2("CONFIG_show_category_row_all_thumbnail", false);
    }

    public static boolean getShowEventRowThumbnail() {
        // This flag also supplies the default of getIndexDetailsShowEventRowThumbnail and
        // getVenueDetailsShowEventRowThumbnail. Changing its key or default therefore changes
        // theirs whenever their own keys are unset.
        return Settings.getBoolean2("CONFIG_show_event_row_thumbnail", true);
    }

    public static boolean getShowMeetingRowThumbnail() {
        return Settings.getBoolean2("CONFIG_show_meeting_row_thumbnail", false);
    }

    public static boolean getShowVenueRowThumbnail() {
        return Settings.getBoolean2("CONFIG_show_venue_row_thumbnail", true);
    }

    public static boolean getShowIndexRowThumbnail() {
        // getShowRowThumbnailFor falls back to this flag, so any entity type without its own key
        // follows it.
        return Settings.getBoolean2("CONFIG_show_index_row_thumbnail", true);
    }

    public static boolean getShowIndexRowSubtitle() {
        return Settings.getBoolean2("CONFIG_show_index_row_subtitle", true);
    }
    public static boolean getShowIndexRowSubtitle2() {
        return Settings.getBoolean2("CONFIG_show_index_row_subtitle2", true);
    }

    public static String getDownloadAppUrl() {
        // The fallback is looked up through Controller.getContext() on every call, even when the
        // key is set, because Java evaluates the argument before getStringOr runs. The context
        // must therefore be available whenever this is called.
        return Settings.getStringOr("CONFIG_download_app_url",
                Controller.getContext().getResources().getString(StringResources.map_mypin_share_url));
    }

    public static boolean getScheduleFilterTimeEnableVibration() {
        return Settings.getBoolean2("CONFIG_schedule_filter_time_enable_vibration", false);
    }

    public static boolean getEnableSubcategoryListHeaders() {
        return Settings.getBoolean2("CONFIG_enable_subcategory_list_headers", false);
    }

    public static boolean getMapForceOceanMapShowCentreButton() {
        return Settings.getBoolean2("CONFIG_map_force_ocean_map_show_centre_button", false);
    }

    public static boolean getForceDetailEventView() {
        return Settings.getBoolean2("CONFIG_force_detail_event_view", false);
    }

    public static JSONObject getErrorMessageMapping() {
        // A new empty JSONObject is built as the fallback on each call, so a caller that adds
        // entries to a returned default does not affect later calls.
        return Settings.getJsonObjectOr("CONFIG_error_message_mapping", new JSONObject());
    }

    public static boolean getHideAnonymousStreamMessagingCheckBox() {
        return Settings.getBoolean2("CONFIG_hide_anonymous_stream_messaging_check_box", false);
    }

    public static String getImportProfileSources() {
        // The default source list is the single word "manual".
        return Settings.getStringOr("CONFIG_import_profile_sources", "manual");
    }

    // network tabs
    public static String getNetworkingTabs() {
        // Empty string, not null, when unset.
        return Settings.getStringOr("CONFIG_networking_tabs", "");
    }

    public static JSONArray getNoteTabs() {
        // The default is a JSON array of four tabs, in the order Schedule, Speaker, Attendee,
        // Venue. Each object gives a tab_name, the sql_table it reads and a short type code ("e",
        // "et", "a", "v"). A configured array is used in place of this text as a whole.
        return Settings.getJsonArrayOr("CONFIG_note_tabs",
                        "[{\"tab_name\":\"Schedule\",\"sql_table\":\"event\",\"type\":\"e\"}," +
                                "{\"tab_name\":\"Speaker\",\"sql_table\":\"event_type\",\"type\":\"et\"}," +
                                "{\"tab_name\":\"Attendee\",\"sql_table\":\"attendee\",\"type\":\"a\"}," +
                                "{\"tab_name\":\"Venue\",\"sql_table\":\"venue\",\"type\":\"v\"}]");
    }

    public static boolean getSyncShowLogoutInBottombar() {
        return Settings.getBoolean2("CONFIG_sync_show_logout_in_bottombar", false);
    }

    public static boolean getSubCategoryRecordsAmtInCellHide() {
        return Settings.getBoolean2("CONFIG_sub_category_records_amt_in_cell_hide", false);
    }

    public static boolean getForceTime24Hours() {
        return Settings.getBoolean2("CONFIG_force_time_24_hours", false);
    }

    @Deprecated
    public static boolean getEnableEventSearch() {
        // This getter and the two deprecated search getters below are still called by
        // isSessionSearchEnabled, isVenueSearchEnabled and isAttendeeSearchEnabled near the end of
        // the class, so their keys stay in use.
        return Settings.getBoolean2("CONFIG_enable_event_search", true);
    }

    @Deprecated
    public static boolean getEnableVenueSearch() {
        return Settings.getBoolean2("CONFIG_enable_venue_search", true);
    }

    @Deprecated
    public static boolean getEnableAttendeeSearch() {
        return Settings.getBoolean2("CONFIG_enable_attendee_search", true);
    }

    public static boolean getEnableScheduleTopfilterSelectorRollover() {
        return Settings.getBoolean2("CONFIG_enable_schedule_topfilter_selector_rollover", false);
    }

    public static boolean getEnableExportNoteDetail() {
        return Settings.getBoolean2("CONFIG_enable_export_note_detail", true);
    }

    public static long getSyncDelay() {
        // The default is 300, returned as a long; no unit is stated here.
        return Settings.getLong("CONFIG_sync_delay", 300L);
    }

    public static boolean getEnableEventLeftImageInSchedule() {
        return Settings.getBoolean2("CONFIG_enable_event_left_image_in_schedule", false);
    }

    public static boolean getOpenInBrowserMenuOption() {
        return Settings.getBoolean2("CONFIG_open_in_browser_menu_option", true);
    }

    public static JSONObject getSessionLive() {
        // No default is passed; what a missing key yields depends on Settings.getJsonObject.
        return Settings.getJsonObject("CONFIG_session_live");
    }

    public static String getSessionLiveMessageDateFormat() {
        // Date pattern: MMMM the full month name, dd a two-digit day, 'at' a quoted literal word,
        // h the 12-hour hour, mm minutes, a the AM/PM marker.
        return Settings.getStringOr("CONFIG_session_live_message_date_format", "MMMM dd 'at' h:mm a");
    }

    public static String getSessionLiveMessageLocale() {
        // The locale is held as text, with no default passed.
        return Settings.getString2("CONFIG_session_live_message_locale");
    }

    public static boolean getBarcodeScannerEnableGoogleVision() {
        return Settings.getBoolean2("CONFIG_barcode_scanner_enable_google_vision", true);
    }

    public static long getBarcodeScannerRepeatDelayMilliseconds() {
        // The default is 1500 milliseconds, that is 1.5 seconds.
        return Settings.getLong("CONFIG_barcode_scanner_repeat_delay_milliseconds", 1500L);
    }

    public static boolean getMyProfileShowSettingsInTopBar() {
        return Settings.getBoolean2("CONFIG_my_profile_show_settings_in_top_bar", true);
    }

    public static boolean getMyProfileShowSettings() {
        return Settings.getBoolean2("CONFIG_my_profile_show_settings", true);
    }

    public static long getTicketSyncWindow() {
        // 60 * 1000L = 60000. The L makes the product a long, matching the return type.
        return Settings.getLong("CONFIG_ticket_sync_window", 60 * 1000L);
    }

    public static boolean getUserProfileBlurredBgEnabled() {
        return Settings.getBoolean2("CONFIG_user_profile_blurred_bg_enabled", true);
    }

    public static String getMyProfileTile() {
        return Settings.getStringOr("CONFIG_my_profile_tile", "");
    }

    public static boolean getEnableReminders() {
        return Settings.getBoolean2("CONFIG_enable_reminders", true);
    }

    public static boolean getEnableScheduleTabTopFilter() {
        return Settings.getBoolean2("CONFIG_enable_schedule_tab_top_filter", false);
    }

    public static boolean getEnableTablet() {
        return Settings.getBoolean2("CONFIG_enable_tablet", true);
    }

    public static boolean getEnableSearch() {
        return Settings.getBoolean2("CONFIG_enable_search", true);
    }

    public static boolean getCategoryListHideAllCell() {
        return Settings.getBoolean2("CONFIG_category_list_hide_all_cell", false);
    }

    public static boolean getAttendeesEnableProfileEditing() {
        return Settings.getBoolean2("CONFIG_attendees_enable_profile_editing", false);
    }

    public static boolean getEnableShareMySchedule() {
        return Settings.getBoolean2("CONFIG_enable_share_my_schedule", true);
    }

    @Deprecated
    public static boolean getEnableSearchTopfilters() {
        return Settings.getBoolean2("CONFIG_enable_search_topfilters", false);
    }

    public static boolean getFilterScreenFriends() {
        return Settings.getBoolean2("CONFIG_filter_screen_friends", false);
    }

    public static boolean getFilterScreenFilterCategories() {
        return Settings.getBoolean2("CONFIG_filter_screen_filter_categories", false);
    }

    public static boolean getFilterScreenFilterTimeSlider() {
        return Settings.getBoolean2("CONFIG_filter_screen_filter_time_slider", false);
    }

    public static boolean getEnableLoginScanner() {
        return Settings.getBoolean2("CONFIG_enable_login_scanner", false);
    }

    public static boolean getLoginScannerScanPassword() {
        return Settings.getBoolean2("CONFIG_login_scanner_scan_password", false);
    }

    public static boolean getFilterScreenFilterTopFilter() {
        return Settings.getBoolean2("CONFIG_filter_screen_filter_top_filter", false);
    }

    public static boolean getFilterScreenFilterPrice() {
        return Settings.getBoolean2("CONFIG_filter_screen_filter_price", false);
    }

    public static boolean getMeetingsEnabled() {
        return Settings.getBoolean2("CONFIG_meetings_enabled", true);
    }

    // VOTING
    public static boolean getVotingEnabled() {
        return Settings.getBoolean2("CONFIG_voting_enabled", false);
    }

    public static boolean getPollShowVotesCount() {
        return Settings.getBoolean2("CONFIG_poll_show_votes_count", true);
    }

    public static boolean getPollShowPvalue() {
        return Settings.getBoolean2("CONFIG_poll_show_pvalue", true);
    }

    public static boolean getPollSeparateDetails() {
        return Settings.getBoolean2("CONFIG_poll_separate_details", true);
    }

    public static String getVotingDetailDisplayType() {
        // The default display type is the text "et_voting".
        return Settings.getStringOr("CONFIG_voting_detail_display_type", "et_voting");
    }

    public static boolean getMeridianMapsEnabled() {
        return Settings.getBoolean2("CONFIG_meridian_maps_enabled", false);
    }

    public static boolean getWebviewEnableViewport() {
        return Settings.getBoolean2("CONFIG_webview_enable_viewport", true);
    }

    public static boolean getWebviewOpenPdfInGoogledrive() {
        return Settings.getBoolean2("CONFIG_webview_open_pdf_in_googledrive", true);
    }

    public static boolean getWebviewForceOfflineCaching() {
        return Settings.getBoolean2("CONFIG_webview_force_offline_caching", true);
    }

    public static JSONArray getCreateAccountFields() {
        // No default is passed; a missing key yields whatever Settings.getJsonArray returns.
        return Settings.getJsonArray("CONFIG_create_account_fields");
    }

    public static boolean getPasswordRecoveryOpenExternal() {
        return Settings.getBoolean2("CONFIG_password_recovery_open_external", true);
    }

    public static boolean getPasswordRecoveryEnabled() {
        return Settings.getBoolean2("CONFIG_password_recovery_enabled", false);
    }

    public static boolean getBeaconAllEnable() {
        return Settings.getBoolean2("CONFIG_beacon_all_enable", false);
    }

    public static boolean getPasswordlessLoginEnabled() {
        return Settings.getBoolean2("CONFIG_passwordless_login_enabled", false);
    }

    public static boolean getAuthorizeMandatory() {
        return Settings.getBoolean2("CONFIG_authorize_mandatory", false);
    }

    public static String getVenueEventsQueryLimit() {
        // The limit comes back as text ("100" by default) rather than an int, so no numeric
        // parsing happens here.
        return Settings.getStringOr("CONFIG_venue_events_query_limit", "100");
    }

    public static boolean getVenueFallthroughToEventType() {
        // Two-level fallback: CONFIG_venue_fallthrough_to_event_type wins when set. Otherwise
        // CONFIG_skip_venue_detail decides, and the result is true when neither key is set. The
        // inner lookup runs on every call because Java evaluates the argument first.
        return Settings.getBoolean2("CONFIG_venue_fallthrough_to_event_type",
                Settings.getBoolean2("CONFIG_skip_venue_detail", true));
    }

    public static long getWhatsonBannerAnimationSec() {
        // The animation time is a long defaulting to 1, while the duration below is a double
        // defaulting to 5.0, so fractional durations are possible and fractional animation times
        // are not.
        return Settings.getLong("CONFIG_whatson_banner_animation_sec", 1L);
    }

    public static double getWhatsonBannerDurationSec() {
        return Settings.getDouble("CONFIG_whatson_banner_duration_sec", 5d);
    }

    public static boolean getWhatsonBannerSliding() {
        return Settings.getBoolean2("CONFIG_whatson_banner_sliding", true);
    }

    public static String getBeaconAndroidDevices() {
        // The device list has no default, while the denied OS versions list below falls back to
        // "".
        return Settings.getString2("CONFIG_beacon_android_devices");
    }

    public static String getBeaconAndroidDeniedOsVersions() {
        return Settings.getStringOr("CONFIG_beacon_android_denied_os_versions", "");
    }

    public static boolean getIgnoreMuteButton() {
        return Settings.getBoolean2("CONFIG_ignore_mute_button", false);
    }

    public static boolean getPsnCommentsAllowInvalid() {
        return Settings.getBoolean2("CONFIG_psn_comments_allow_invalid", true);
    }

    public static int getPsnMessageCollectionColumnsCount() {
        // Two columns by default; the landscape variant below defaults to three.
        return Settings.getInteger("CONFIG_psn_message_collection_columns_count", 2);
    }

    public static int getPsnMessageCollectionColumnsCountLandscape() {
        return Settings.getInteger("CONFIG_psn_message_collection_columns_count_landscape", 3);
    }

    public static boolean getPsnShowAnonymousMessages() {
        return Settings.getBoolean2("CONFIG_psn_show_anonymous_messages", false);
    }

    public static boolean getEventDetailsScheduleEventShowTimeOnly() {
        return Settings.getBoolean2("CONFIG_event_details_schedule_event_show_time_only", false);
    }

    public static boolean getIndexCategoryShowAllInParent() {
        return Settings.getBoolean2("CONFIG_index_category_show_all_in_parent", false);
    }

    public static boolean getIndexCategoryCountChildrenDistinct() {
        return Settings.getBoolean2("CONFIG_index_category_count_children_distinct", true);
    }

    public static boolean getIndexScheduleSectionFallthroughToVenue() {
        return Settings.getBoolean2("CONFIG_index_schedule_section_fallthrough_to_venue", false);
    }

    public static boolean getUrbanAirshipNamedUserEnabled() {
        return Settings.getBoolean2("CONFIG_urban_airship_named_user_enabled", false);
    }

    public static boolean getMapFilterCategories() {
        return Settings.getBoolean2("CONFIG_map_filter_categories", true);
    }

    public static boolean getMapFilterFavorites() {
        return Settings.getBoolean2("CONFIG_map_filter_favorites", true);
    }

    public static int getListShowMoreThreshold() {
        // Default threshold of 3 when the key is unset.
        return Settings.getInteger("CONFIG_list_show_more_threshold", 3);
    }

    public static boolean getAboutDisplayAppSettings() {
        return Settings.getBoolean2("CONFIG_about_display_app_settings", true);
    }

    public static boolean getAboutDisplayPoweredBy() {
        return Settings.getBoolean2("CONFIG_about_display_powered_by", true);
    }

    public static boolean getAboutDisplayRateThisApp() {
        return Settings.getBoolean2("CONFIG_about_display_rate_this_app", true);
    }

    public static boolean getAboutDisplaySendFeedback() {
        return Settings.getBoolean2("CONFIG_about_display_send_feedback", true);
    }

    public static boolean getAboutDisplayTellAFriend() {
        return Settings.getBoolean2("CONFIG_about_display_tell_a_friend", true);
    }

    public static boolean getAboutSectionsShowLeftImage() {
        return Settings.getBoolean2("CONFIG_about_sections_show_left_image", true);
    }

    public static boolean getAlwaysHideTimezone() {
        return Settings.getBoolean2("CONFIG_always_hide_timezone", false);
    }

    public static boolean getStartStopTimeDisplay() {
        return Settings.getBoolean2("CONFIG_start_stop_time_display", false);
    }

    public static boolean getSubCategoryListHideAllCell() {
        return Settings.getBoolean2("CONFIG_sub_category_list_hide_all_cell", false);
    }

    public static long getAuxAttendeesLifetime() {
        // Default 300000, as a long; no unit is stated here.
        return Settings.getLong("CONFIG_aux_attendees_lifetime", 300000L);
    }

    public static String getUserAgent() {
        // This key is spelled in capitals, unlike the rest of the class; no default is passed.
        return Settings.getString2("CONFIG_USER_AGENT");
    }

    public static long getFriendCommonFavoritesCutoffSeconds() {
        // 24 * 60 * 60L = 86400 seconds, one day.
        return Settings.getLong("CONFIG_friend_common_favorites_cutoff_seconds", (24 * 60 * 60L));
    }

    public static boolean getMapHideSingleRegionTopbar() {
        return Settings.getBoolean2("CONFIG_map_hide_single_region_topbar", true);
    }

    public static int getDatabaseCheckMinDelaySeconds() {
        // 15 * 60 = 900 seconds, that is fifteen minutes.
        return Settings.getInteger("CONFIG_database_check_min_delay_seconds", (15 * 60));
    }

    public static boolean getEnableCategoryListHeaders() {
        return Settings.getBoolean2("CONFIG_enable_category_list_headers", true);
    }

    public static boolean getActionbarShowVenueListText() {
        return Settings.getBoolean2("CONFIG_actionbar_show_venue_list_text", false);
    }

    public static boolean getActionbarShowVenueMapText() {
        return Settings.getBoolean2("CONFIG_actionbar_show_venue_map_text", false);
    }

    public static JSONArray getGameCodeInputMethods() {
        // No default is passed; a missing key yields whatever Settings.getJsonArray returns.
        return Settings.getJsonArray("CONFIG_game_code_input_methods");
    }

    public static boolean getGameSaveActionsBeforeLogin() {
        return Settings.getBoolean2("CONFIG_game_save_actions_before_login", false);
    }

    public static boolean getDetailsTransparentActionBarEnabled() {
        // The default is the current value of getDetailsEnableBlurredBg, itself false when unset.
        // Enabling the blurred background therefore also turns on the transparent action bar
        // unless this key is set explicitly.
        return Settings.getBoolean2("CONFIG_details_transparent_action_bar_enabled", getDetailsEnableBlurredBg());
    }

    public static boolean getEventRegistrationPopupPositiveEnabled() {
        return Settings.getBoolean2("CONFIG_event_registration_popup_positive_enabled", true);
    }

    public static boolean getEventRegistrationPopupNegativeEnabled() {
        return Settings.getBoolean2("CONFIG_event_registration_popup_negative_enabled", true);
    }

    public static boolean getEventRegistrationPopupEnabled() {
        // Defaults to true, like the positive, negative and title flags beside it, while
        // CONFIG_event_registration_no_request below defaults to false.
        return Settings.getBoolean2("CONFIG_event_registration_popup_enabled", true);
    }

    public static boolean getEventRegistrationPopupTitleEnabled() {
        return Settings.getBoolean2("CONFIG_event_registration_popup_title_enabled", true);
    }

    public static boolean getEventRegistrationNoRequest() {
        return Settings.getBoolean2("CONFIG_event_registration_no_request", false);
    }

    public static boolean getConflictRegistrationConflictCheckEnable() {
        return Settings.getBoolean2("CONFIG_conflict_registration_conflict_check_enable", false);
    }

    public static boolean getConflictRegistrationCheckRequiredOnly() {
        // Defaults to true, unlike the conflict check enable flag above, which defaults to false.
        return Settings.getBoolean2("CONFIG_conflict_registration_check_required_only", true);
    }

    /** Markers follow every camera move (true), or only a change of whole zoom level. */
    public static boolean isContinuousMarkerUpdate() {
        return Settings.getBoolean2("CONFIG_map_continuous_marker_update", false);
    }

    /** The most venue markers a map shows. */
    public static int getMaxMapMarkers() {
        return Settings.getInteger("CONFIG_map_max_markers", 50);
    }

    public static boolean getSatelliteMapView() {
        return Settings.getBoolean2("CONFIG_satellite_map_view", false);
    }

    public static int getDescriptionShowMoreMaxLines() {
        // A default of 4 lines when the key is unset.
        return Settings.getInteger("CONFIG_description_show_more_max_lines", 4);
    }

    public static boolean getActionsEnabled() {
        return Settings.getBoolean2("CONFIG_actions_enabled", true);
    }

    public static boolean getAccessRestrictionUserRolesEnabled() {
        return Settings.getBoolean2("CONFIG_access_restriction_user_roles_enabled", false);
    }

    public static boolean getActionsEnableLeaderboard() {
        return Settings.getBoolean2("CONFIG_actions_enable_leaderboard", true);
    }

    public static boolean getActionsForceLeaderboardEnabled() {
        return Settings.getBoolean2("CONFIG_actions_force_leaderboard_enabled", false);
    }

    public static boolean getActionsShowPointsOnDetail() {
        return Settings.getBoolean2("CONFIG_actions_show_points_on_detail", true);
    }

    public static boolean getActionsShowScanButtonInBottomBar() {
        return Settings.getBoolean2("CONFIG_actions_show_scan_button_in_bottom_bar", true);
    }

    public static boolean getActionsShowScanButtonOnMain() {
        return Settings.getBoolean2("CONFIG_actions_show_scan_button_on_main", true);
    }

    public static boolean getActionsFeedbackActionEnabled() {
        return Settings.getBoolean2("CONFIG_actions_feedback_action_enabled", false);
    }

    public static boolean getActionsShowScanButtonOnDetail() {
        return Settings.getBoolean2("CONFIG_actions_show_scan_button_on_detail", true);
    }

    public static boolean getActionsHeaderShowScore() {
        return Settings.getBoolean2("CONFIG_actions_header_show_score", true);
    }

    public static boolean getActionsHeaderShowRank() {
        // The default follows getActionsEnableLeaderboard. Disabling the leaderboard therefore
        // also hides the rank unless this key says otherwise; both are true when unset.
        return Settings.getBoolean2("CONFIG_actions_header_show_rank", getActionsEnableLeaderboard());
    }

    public static boolean getActionsEnableRules() {
        return Settings.getBoolean2("CONFIG_actions_enable_rules", true);
    }

    public static JSONArray getFavTabs() {
        // The default has three tabs, Schedule, Speaker and Venue, each with style "fav". The
        // objects carry the same fields as the note tabs plus style, and there is no Attendee tab.
        return Settings.getJsonArrayOr("CONFIG_fav_tabs", "[" +
                        "{\"tab_name\":\"Schedule\",\"type\":\"e\",\"sql_table\":\"event\",\"style\": \"fav\"}," +
                        " {\"tab_name\":\"Speaker\",\"type\":\"et\",\"sql_table\":\"event_type\",\"style\": \"fav\"}," +
                        " {\"tab_name\":\"Venue\",\"type\":\"v\",\"sql_table\":\"venue\",\"style\": \"fav\"}]");
    }

    public static boolean getParticipantsEnableAutoheader() {
        return Settings.getBoolean2("CONFIG_participants_enable_autoheader", true);
    }

    public static boolean getVenueFilterShowWhatson() {
        return Settings.getBoolean2("CONFIG_venue_filter_show_whatson", false);
    }

    public static String getAboutSections(String defaultEntity) {
        // The caller's argument is the fallback, so the unset list of sections is decided per call
        // site.
        return Settings.getStringOr("CONFIG_about_sections", defaultEntity);
    }

    public static String getEvaluationBannerPictureUrl() {
        return Settings.getString2("CONFIG_evaluation_banner_picture_url");
    }

    public static String getEvaluationBannerLinkUrl() {
        return Settings.getString2("CONFIG_evaluation_banner_link_url");
    }

    public static boolean getDisableNotesStarRating() {
        return Settings.getBoolean2("CONFIG_disable_notes_star_rating", true);
    }

    public static String getChangePhotoSources() {
        return Settings.getString2("CONFIG_change_photo_sources");
    }

    public static boolean getIntroEnableBottomBarNegativeButton() {
        return Settings.getBoolean2("CONFIG_intro_enable_bottom_bar_negative_button", false);
    }

    public static boolean getIntroEnableSkipAll() {
        return Settings.getBoolean2("CONFIG_intro_enable_skip_all", false);
    }

    public static boolean getShowDeviceTimeOrLocalTimeDisplay() {
        // True when CONFIG_show_device_time is true or CONFIG_disable_local_time_display is false.
        // With both unset, false || !true gives false. The || short-circuits, so the second key is
        // read only when the first is false.
        return Settings.getBoolean2("CONFIG_show_device_time", false) ||
                !Settings.getBoolean2("CONFIG_disable_local_time_display", true);
    }

    public static String[] getRegistrationRestrictionValues() {
        // Falls back to a fresh zero-length array, so callers can loop over the result without a
        // null check when the key is unset; the alert values below behave the same way.
        return Settings.getStringArrayOr("CONFIG_registration_restriction_values", new String[0]);
    }

    public static String[] getRegistrationAlertValues() {
        return Settings.getStringArrayOr("CONFIG_registration_alert_values", new String[0]);
    }

    public static String getRegistrationCutoffTitle() {
        // Reads the same key as the one-argument overload further down; this one passes
        // StringResources.warning as the fallback.
        return Settings.getStringOr("CONFIG_registration_cutoff_title", StringResources.warning);
    }

    public static String getAddTagsSearchLimit() {
        // The limit is returned as text, "30" by default.
        return Settings.getStringOr("CONFIG_add_tags_search_limit", "30");
    }

    public static boolean getEdittextUseCustomFont() {
        return Settings.getBoolean2("CONFIG_edittext_use_custom_font", true);
    }

    public static boolean getFavoriteDegreeShowPopup() {
        return Settings.getBoolean2("CONFIG_favorite_degree_show_popup", true);
    }

    /** The degree list rows show their names. */
    public static boolean isDegreeListPrimaryEnabled() {
        return Settings.getBoolean2("CONFIG_degree_list_primary_enabled", true);
    }

    /** The degree list rows show their subtitles. */
    public static boolean isDegreeListSecondaryEnabled() {
        return Settings.getBoolean2("CONFIG_degree_list_secondary_enabled", true);
    }

    /** The degree list rows show the degree the user favourited them in. */
    public static boolean isShowDegreeEnabled() {
        return Settings.getBoolean2("CONFIG_degree_list_show_degree", true);
    }

    public static int getFavoriteDegreeMax() {
        // Default maximum of 2 degrees.
        return Settings.getInteger("CONFIG_favorite_degree_max", 2);
    }

    public static boolean getDetailFeedbackShowAtTimeStart() {
        return Settings.getBoolean2("CONFIG_detail_feedback_show_at_time_start", false);
    }

    public static String getDefaultTimezone() {
        return Settings.getString2("CONFIG_default_timezone");
    }

    public static boolean getAddFavoriteToFeedback() {
        return Settings.getBoolean2("CONFIG_add_favorite_to_feedback", false);
    }

    public static boolean getHasSideMenuAd() {
        return Settings.getBoolean2("CONFIG_has_side_menu_ad", false);
    }

    public static boolean getMapHidePinFilter() {
        return Settings.getBoolean2("CONFIG_map_hide_pin_filter", false);
    }

    public static boolean getAlphabeticalListHeaderEnabled() {
        return Settings.getBoolean2("CONFIG_alphabetical_list_header_enabled", false);
    }

    public static String getAlphabeticalListHeaderDataExtKey() {
        // The data extension key defaults to "desc".
        return Settings.getStringOr("CONFIG_alphabetical_list_header_data_ext_key", "desc");
    }

    public static int getAlphabeticalListHeaderMaxLines() {
        // The default is one below Integer.MAX_VALUE, so a caller adding one to it still stays
        // within int range.
        return Settings.getInteger("CONFIG_alphabetical_list_header_max_lines", Integer.MAX_VALUE - 1);
    }

    public static String getFeedbackEventTypeLinkObjTypes() {
        return Settings.getString2("CONFIG_feedback_event_type_link_obj_types");
    }

    public static String getFeedbackEventTypeLinkEntities() {
        return Settings.getString2("CONFIG_feedback_event_type_link_entities");
    }

    public static boolean getHideZeroMinutes() {
        return Settings.getBoolean2("CONFIG_hide_zero_minutes", false);
    }

    public static boolean getMapBottomBarForceUppercase() {
        return Settings.getBoolean2("CONFIG_map_bottom_bar_force_uppercase", true);
    }

    public static boolean getFeedbackEnableAutoSync(boolean defaultValue) {
        // The caller decides the unset value, so auto-sync can default differently per screen.
        return Settings.getBoolean2("CONFIG_feedback_enable_auto_sync", defaultValue);
    }

    public static String getRegistrationCutoffTitle(String defaultValue) {
        // Reads the same key as the no-argument overload; only the fallback differs.
        return Settings.getStringOr("CONFIG_registration_cutoff_title", defaultValue);
    }

    public static boolean getCategoryColorInScheduleAllowLeftJoin() {
        return Settings.getBoolean2("CONFIG_category_color_in_schedule_allow_left_join", false);
    }

    public static String[] getNonregisteringRoles() {
        // Passes "," as the separator argument and no default array.
        return Settings.getStringArray("CONFIG_nonregistering_roles", ",");
    }

    public static boolean getDetailsHeaderPictureZoomIcEnable() {
        return Settings.getBoolean2("CONFIG_details_header_picture_zoom_ic_enable", false);
    }

    public static boolean getDetailsEnableBlurredBg() {
        // Also the default of getDetailsTransparentActionBarEnabled, so changing this key can move
        // that flag too.
        return Settings.getBoolean2("CONFIG_details_enable_blurred_bg", false);
    }

    public static boolean getEnableDetailsHeaderCategoryColor() {
        return Settings.getBoolean2("CONFIG_enable_details_header_category_color", false);
    }

	public static int getDbDownloadPromptInterval() {
		// A default interval of 30 when the key is unset; no unit is stated here.
		return Settings.getInteger("CONFIG_db_download_prompt_interval", 30);
    }

    public static boolean getFavoriteSyncEnableExternalSync() {
        return Settings.getBoolean2("CONFIG_favorite_sync_enable_external_sync", true);
    }

    public static String getFavoriteSyncEmailSupport() {
        return Settings.getString2("CONFIG_favorite_sync_email_support");
    }

    public static String getFavoriteSyncForgotPassword() {
        return Settings.getString2("CONFIG_favorite_sync_forgot_password");
    }

    public static String getFavoriteSyncNewAccount() {
        return Settings.getString2("CONFIG_favorite_sync_new_account");
    }

    public static boolean getIndexDetailsShowEventRowThumbnail() {
        // The default comes from getShowEventRowThumbnail, which is true when its own key is
        // unset.
        return Settings.getBoolean2("CONFIG_index_details_show_event_row_thumbnail", getShowEventRowThumbnail());
    }

    public static int getNumberOfTimesToPromptFromFavoriting() {
        // Default of a single prompt.
        return Settings.getInteger("CONFIG_number_of_times_to_prompt_from_favoriting", 1);
    }

    public static boolean getFavoriteViewSyncOnload() {
        return Settings.getBoolean2("CONFIG_favorite_view_sync_onload", true);
    }

    public static boolean getFavoriteIconNameWithRank() {
        return Settings.getBoolean2("CONFIG_favorite_icon_name_with_rank", false);
    }

    public static String getFavoritesAttendeesDeepLink() {
        // Empty string, not null, when unset.
        return Settings.getStringOr("CONFIG_favorites_attendees_deep_link", "");
    }

    public static boolean getIndoorFootfallTrackingEnabled() {
        return Settings.getBoolean2("CONFIG_indoor_footfall_tracking_enabled", false);
    }

    public static String getIndoorFootfallTrackUrl() {
        // A fixed endpoint is the built-in default; setting the key overrides it.
        return Settings.getStringOr("CONFIG_indoor_footfall_track_url", "https://util.platform.example/indoor/track");
    }

    public static int getIndoorFootfallTrackSyncDelay() {
        // Default 300, returned as an int, whereas getSyncDelay returns its 300 as a long.
        return Settings.getInteger("CONFIG_indoor_footfall_track_sync_delay", 300);
    }

    public static boolean getFindMyLocation() {
        return Settings.getBoolean2("CONFIG_find_my_location", true);
    }

    public static boolean getSearchLegacyEnabled() {
        return Settings.getBoolean2("CONFIG_search_legacy_enabled", true);
    }

    public static Class<?> getMultieventPickerClass() {
        // Returns a Class rather than an instance; MEGActivity.class is passed to
        // AdvertisingUtils.getConfigClass as the fallback.
        return AdvertisingUtils.getConfigClass("CONFIG_multievent_picker_class", MEGActivity.class);
    }

    public static boolean getEnableQuickPlayScheduleListPlay() {
        return Settings.getBoolean2("CONFIG_enable_quick_play_schedule_list_play", false);
    }

    /**
     * True when session lists show a header over each day's sessions; customOrder picks the
     * setting of lists not sorted by start time.
     */
    public static boolean getEventListGrouping(boolean customOrder) {
        // customOrder false reads CONFIG_event_list_grouping and true reads
        // CONFIG_event_list_custom_order_grouping; both default to true.
        return Settings.getBoolean2(customOrder ? "CONFIG_event_list_custom_order_grouping" : "CONFIG_event_list_grouping", true);
    }

    /** True when session lists run from the last session to the first (customOrder as above). */
    public static boolean isEventListDescending(boolean customOrder) {
        // Both keys default to false, so lists run ascending unless configured.
        return Settings.getBoolean2(customOrder ? "CONFIG_event_list_custom_order_descending" : "CONFIG_event_list_descending", false);
    }

    /** True when a session list's banner falls back to its parent category's banner. */
    public static boolean useParentEventBanner() {
        return Settings.getBoolean2("CONFIG_event_list_use_parent_banner", false);
    }

    public static String getEventListOrderBy() {
        // The default is an SQL ORDER BY list: sort_order first, then name compared
        // case-insensitively through SQLite's COLLATE NOCASE, then time_start to break ties. A
        // configured value is returned as written and replaces all three terms.
        return Settings.getStringOr("CONFIG_event_list_order_by", "event.sort_order, event.name COLLATE NOCASE, event.time_start");
    }

    public static boolean getScheduleShowAll() {
        return Settings.getBoolean2("CONFIG_schedule_show_all", false);
    }

    public static int getAndroidMediaPlayerMinBufferMs() {
        // The default minimum buffer is 2000 ms, and the rebuffer default below is 4000 ms.
        return Settings.getInteger("CONFIG_android_media_player_min_buffer_ms", 2000);
    }

    public static int getAndroidMediaPlayerMinRebufferMs() {
        return Settings.getInteger("CONFIG_android_media_player_min_rebuffer_ms", 4000);
    }

    public static int getAndroidMediaPlayerAudioBufferSegmentSizeKb() {
        // With the defaults, 64 KB segments times 32 segments gives 2048 KB of audio buffer in
        // total.
        return Settings.getInteger("CONFIG_android_media_player_audio_buffer_segment_size_KB", 64);
    }

    public static int getAndroidMediaPlayerAudioBufferSegmentCount() {
        return Settings.getInteger("CONFIG_android_media_player_audio_buffer_segment_count", 32);
    }

    public static boolean getEnableCategoryColorInSchedule() {
        return Settings.getBoolean2("CONFIG_enable_category_color_in_schedule", false);
    }

    public static boolean getShowSideMenuSearch() {
        return Settings.getBoolean2("CONFIG_show_side_menu_search", false);
    }

    public static boolean getApiAppendLang() {
        return Settings.getBoolean2("CONFIG_api_append_lang", true);
    }

    public static String getDeepMap() {
        // Empty string when unset.
        return Settings.getStringOr("CONFIG_deep_map", "");
    }

    public static boolean getShareMyPinUseEventLocation() {
        return Settings.getBoolean2("CONFIG_share_my_pin_use_event_location", false);
    }

    public static int getIndexCategoriesLevels() {
        // Default of one category level.
        return Settings.getInteger("CONFIG_index_categories_levels", 1);
    }

    public static boolean getShowPasswordInputText() {
        return Settings.getBoolean2("CONFIG_show_password_input_text", false);
    }

    public static boolean getMapCenterLocation() {
        return Settings.getBoolean2("CONFIG_map_center_location", true);
    }

    public static JSONArray getDeepMapShowTypes() {
        // The text is parsed here rather than by a Settings JSON getter. A configured value that
        // is not valid JSON array text throws JSONException, which is caught below.
        try {
            // The default holds twelve entries, each with a type, an optional subtype and the
            // value 250. Type 5 appears with seven different subtypes, and type 9 appears twice,
            // once without a subtype and once with subtype 1. The default string is rebuilt on
            // every call.
            return new JSONArray(Settings.getStringOr("CONFIG_deep_map_show_types",
                            "[\n" +
                                    "  {\n" +
                                    "    \"type\": 6,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 7,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 9,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 21,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 54,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 88,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 89,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 101,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 102,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 103,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 5,\n" +
                                    "    \"subtype\": 1,\n" +
                                    "    \"value\": 250\n" +
                                    "  },\n" +
                                    "  {\n" +
                                    "    \"type\": 9,\n" +
                                    "    \"subtype\": 1,\n" +
                                    "    \"value\": 250\n" +
                                    "  }\n" +
                                    "]"));

        } catch (JSONException e) {
            // A parse failure is only logged at debug level, and the method goes on to return an
            // empty array. Bad configured text therefore does not fall back to the built-in
            // default.
            Logger.d(TAG, "JSON Error", e);
        }

        // Reached only after a caught exception; the result is an empty array, never null.
        return new JSONArray();
    }

    public static String[] getWhiteListUrlParams() {
        // Passes "," as the separator argument, with no default array.
        return Settings.getStringArray("CONFIG_white_list_url_params", ",");
    }

    public static boolean getRandomizeAdBannerStartingPosition() {
        return Settings.getBoolean2("CONFIG_randomize_ad_banner_starting_position", true);
    }

    public static int getFeedbackHidePastEventBufferSeconds() {
        // Default buffer of 0 seconds when unset.
        return Settings.getInteger("CONFIG_feedback_hide_past_event_buffer_seconds", 0);
    }

    public static boolean getAuthenticationMandatoryForDocuments() {
        return Settings.getBoolean2("CONFIG_authentication_mandatory_for_documents", false);
    }

    public static boolean getMapEnableBoundingBox() {
        return Settings.getBoolean2("CONFIG_map_enable_bounding_box", false);
    }

    public static String getSearchIndexExtraJoin() {
        // Both search-index fragments, this one and the where fragment below, default to "", so a
        // caller appending them adds nothing when unset.
        return Settings.getStringOr("CONFIG_search_index_extra_join", "");
    }

    public static String getSearchIndexExtraWhere() {
        return Settings.getStringOr("CONFIG_search_index_extra_where", "");
    }

    public static int getMultiMessageDelaySeconds() {
        // Default delay of 5 seconds.
        return Settings.getInteger("CONFIG_multi_message_delay_seconds", 5);
    }

    // SEARCH

    public static float getSearchAutomaticExecutionDelay() {
        // Returned as a float so fractional delays can be configured; default 1.0.
        return Settings.getFloat("CONFIG_search_automatic_execution_delay", 1f);
    }

    public static boolean getFeedbackEnableDidNotAttendButton() {
        return Settings.getBoolean2("CONFIG_feedback_enable_did_not_attend_button", false);
    }

    public static boolean getFeedbackMultiSetValidationEnabled() {
        return Settings.getBoolean2("CONFIG_feedback_multi_set_validation_enabled", false);
    }

    @Deprecated
    public static boolean getSearchShowEventCategory() {
        return Settings.getBoolean2("CONFIG_search_show_event_category", false);
    }

    @Deprecated
    public static boolean getSearchShowEventTypeCategory() {
        return Settings.getBoolean2("CONFIG_search_show_event_type_category", false);
    }

    public static boolean getQuickplayDetailsHeaderEnable() {
        return Settings.getBoolean2("CONFIG_quickplay_details_header_enable", true);
    }

    public static String getScheduleCalendarFullFormat() {
        // Date pattern: EEEE the full weekday name, MMMM the full month name, dd a two-digit day.
        return Settings.getStringOr("CONFIG_schedule_calendar_full_format", "EEEE, MMMM dd");
    }

    public static String getScheduleCalendarStyle() {
        // The calendar style defaults to the text "short".
        return Settings.getStringOr("CONFIG_schedule_calendar_style", "short");
    }

    public static boolean getScheduleCategoryFilterAnd() {
        return Settings.getBoolean2("CONFIG_schedule_category_filter_and", false);
    }

    public static String getSearchResultsLimit() {
        // The limit is returned as text, "30" by default, like the add-tags limit.
        return Settings.getStringOr("CONFIG_search_results_limit", "30");
    }

    public static boolean getScheduleSelectClosestDay() {
        return Settings.getBoolean2("CONFIG_schedule_select_closest_day", true);
    }

    public static boolean getScheduleShowFilterIcon() {
        return Settings.getBoolean2("CONFIG_schedule_show_filter_icon", true);
    }

    public static boolean getShowDirectMessageOptin() {
        // Same key and default as getSettingsShowDirectMessageOptin at the end of the class, so
        // both always return the same value.
        return Settings.getBoolean2("CONFIG_settings_show_direct_message_optin", true);
    }

    public static boolean getShareMyScheduleEnableInvite() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_enable_invite", false);
    }

    public static boolean getShareMyScheduleEnableFriendDetails() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_enable_friend_details", true);
    }

    public static boolean getShowSponsorsUpfront() {
        return Settings.getBoolean2("CONFIG_show_sponsors_upfront", true);
    }

    public static boolean getShareMyScheduleFilterShowWhatson() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_filter_show_whatson", true);
    }

    public static boolean getShareMyScheduleForceSignup() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_force_signup", true);
    }

    public static String getShareMyScheduleSocialNetwork() {
        // The default is ConnectionType.NONE.name(), the text "NONE", which ConnectionType.valueOf
        // can turn back into the enum constant.
        return Settings.getStringOr("CONFIG_share_my_schedule_social_network", ConnectionType.NONE.name());
    }

    public static boolean getShareMyScheduleShowPrompt() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_show_prompt", true);
    }

    public static boolean getMultiDbPickerEnabled() {
        // Reads only the bundled boolean resource through Controller.getContext(), not the
        // Settings store, so no CONFIG value changes it.
        return Controller.getContext().getResources().getBoolean(ConfigResources.CONFIG_multi_db_picker);
    }

    public static String[] getExcludedIndexDisplayTypesNonLoggedIn() {
        // Passes "," as the separator argument, with no default array.
        return Settings.getStringArray("CONFIG_excluded_index_display_types_non_logged_in", ",");
    }

    public static boolean getAttendeeAllowProfileUpload() {
        return Settings.getBoolean2("CONFIG_attendee_allow_profile_upload", false);
    }

    public static boolean getAttendeeCategoryMandatory() {
        return Settings.getBoolean2("CONFIG_attendee_category_mandatory", false);
    }

    public static boolean getAttendeeJsonDataExtensions() {
        return Settings.getBoolean2("CONFIG_attendee_json_data_extensions", false);
    }

    public static boolean getAttendeeMultiExternalAccount() {
        return Settings.getBoolean2("CONFIG_attendee_multi_external_account", false);
    }

    public static boolean getAttendeeMultiProfile() {
        return Settings.getBoolean2("CONFIG_attendee_multi_profile", true);
    }

    public static Class<?> getLoaderClassname() {
        // Returns a Class, with Loader.class passed to AdvertisingUtils.getConfigClass as the
        // fallback.
        return AdvertisingUtils.getConfigClass("CONFIG_loader_classname", Loader.class);
    }

    public static boolean getEnableExportNoteGlobal() {
        return Settings.getBoolean2("CONFIG_enable_export_note_global", true);
    }

    public static boolean getSearchFilterShowWhatson() {
        return Settings.getBoolean2("CONFIG_search_filter_show_whatson", false);
    }

    public static boolean getAllowInvalidAttendees() {
        return Settings.getBoolean2("CONFIG_allow_invalid_attendees", true);
    }

    public static boolean getSyncToWebButtonItemHideLoggedOut() {
        return Settings.getBoolean2("CONFIG_sync_to_web_button_item_hide_logged_out", false);
    }

    public static int getMapMaxPins() {
        // Default of 150 pins, a separate key from CONFIG_map_max_markers (default 50) read by
        // getMaxMapMarkers.
        return Settings.getInteger("CONFIG_map_max_pins", 150);
    }

    public static int getMapZoomOffset() {
        // This offset and the max and min offsets below all default to 0.
        return Settings.getInteger("CONFIG_map_zoom_offset", 0);
    }

    public static int getMapZoomMaxOffset() {
        return Settings.getInteger("CONFIG_map_zoom_max_offset", 0);
    }

    public static int getMapZoomMinOffset() {
        return Settings.getInteger("CONFIG_map_zoom_min_offset", 0);
    }

    public static boolean getFeedbackShowRequiredLegend() {
        return Settings.getBoolean2("CONFIG_feedback_show_required_legend", true);
    }

    public static boolean getFeedbackShowSubmitButton() {
        return Settings.getBoolean2("CONFIG_feedback_show_submit_button", true);
    }

    public static boolean getFeedbackUseScaleRating() {
        return Settings.getBoolean2("CONFIG_feedback_use_scale_rating", false);
    }

    public static long getFeedbackTimeStartOffset() {
        // The default is Long.MAX_VALUE; adding it to any positive long wraps around to a negative
        // value.
        return Settings.getLong("CONFIG_feedback_time_start_offset", Long.MAX_VALUE);
    }

    public static String getDiscoverTilePattern() {
        // The default "3,1,1,2" is four comma-separated numbers kept together as one string.
        return Settings.getStringOr("CONFIG_discover_tile_pattern", "3,1,1,2");
    }

    public static boolean getUserProfilePhotoEnabled() {
        return Settings.getBoolean2("CONFIG_user_profile_photo_enabled", true);
    }

    public static boolean getFavoriteSyncFavoritableValidationDialog() {
        return Settings.getBoolean2("CONFIG_favorite_sync_favoritable_validation_dialog", false);
    }

    public static boolean getLockActionLinkPortrait() {
        return Settings.getBoolean2("CONFIG_lock_action_link_portrait", false);
    }

    public static boolean getLockDeviceOrientation() {
        return Settings.getBoolean2("CONFIG_lock_device_orientation", false);
    }

    public static boolean getShowMyProfileLogoutButton() {
        return Settings.getBoolean2("CONFIG_show_my_profile_logout_button", false);
    }

    public static boolean getShowPendingFeedbackFavoriteIcon() {
        return Settings.getBoolean2("CONFIG_show_pending_feedback_favorite_icon", true);
    }

    public static String getSponsorsCategoryName() {
        // The category name defaults to "Sponsors".
        return Settings.getStringOr("CONFIG_sponsors_category_name", "Sponsors");
    }

    @Deprecated
    public static int getSearchMinChar() {
        // Deprecated; defaults to 2, while getSearchMinimumCharacterLength reads a separate key
        // defaulting to 3.
        return Settings.getInteger("CONFIG_search_min_char", 2);
    }

    public static boolean getEnableFavoritesNavbarExportAll() {
        return Settings.getBoolean2("CONFIG_enable_favorites_navbar_export_all", false);
    }

    public static int getSearchMinimumCharacterLength() {
        // Also returned by getMinSearchQueryLength.
        return Settings.getInteger("CONFIG_search_minimum_character_length", 3);
    }

    public static int getApiMaxAttempts() {
        // Default of 3 attempts.
        return Settings.getInteger("CONFIG_api_max_attempts", 3);
    }

    public static boolean getEnableQuickPlayScheduleListIcon() {
        return Settings.getBoolean2("CONFIG_enable_quick_play_schedule_list_icon", true);
    }

    public static boolean getSettingsShowAnalyticsOptin() {
        // The fallback is the ConfigResources entry of the same name, passed to
        // getBooleanOrResource where the other flags pass a literal; the track-user-id flag below
        // works the same way.
        return Settings.getBooleanOrResource("CONFIG_settings_show_analytics_optin",
                ConfigResources.CONFIG_settings_show_analytics_optin);
    }

    public static boolean getSettingsShowAnalyticsTrackUserId() {
        return Settings.getBooleanOrResource("CONFIG_settings_show_analytics_track_user_id",
                ConfigResources.CONFIG_settings_show_analytics_track_user_id);
    }

    public static String getAttendeeTabs() {
        // The default is null, unlike the string accessors here that fall back to "", so callers
        // receive null when the key is unset.
        return Settings.getStringOr("CONFIG_attendee_tabs", null);
    }

    public static boolean getSettingsShowAttendeeOptin() {
        return Settings.getBoolean2("CONFIG_settings_show_attendee_optin", true);
    }

    public static boolean getSettingsShowEmailOptin() {
        return Settings.getBoolean2("CONFIG_settings_show_email_optin", true);
    }

    public static boolean getSettingsShowIbeacon() {
        return Settings.getBoolean2("CONFIG_settings_show_ibeacon", true);
    }

    public static boolean getSettingsShowLogout() {
        return Settings.getBoolean2("CONFIG_settings_show_logout", true);
    }

    public static boolean getSettingsShowPushLocation() {
        return Settings.getBoolean2("CONFIG_settings_show_push_location", true);
    }

    public static boolean getSettingsShowPushNotifOptin() {
        return Settings.getBoolean2("CONFIG_settings_show_push_notif_optin", true);
    }

    public static boolean getShareMyPin() {
        return Settings.getBoolean2("CONFIG_share_my_pin", false);
    }

    // Comma-separated ids; only entries that parse to a positive value are kept
    public static List<Long> getEventFeedbackInjectedFavorites() {
        // An unset key gives "", which TextUtils.isEmpty catches; the loop never runs and an empty
        // list comes back.
        String value = Settings.getStringOr("CONFIG_event_feedback_injected_favorites", "");
        List<Long> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // String.split drops trailing empty parts, so "5,6," gives ["5","6"]. Inner empty
            // parts, as in "5,,6", are skipped by the next check.
            for (String part : value.split(",")) {
                if (!TextUtils.isEmpty(part)) {
                    // null is passed as the fallback value; the null check below keeps any such
                    // result out of the list.
                    Long id = ParseUtils.parseLong(part, (Long) null);
                    // Zero and negative ids are rejected, so "12,,0,7" yields [12, 7]. Duplicates
                    // are not removed, and input order is kept.
                    if (id != null && id > 0L) {
                        ids.add(id);
                    }
                }
            }
        }
        // Always a new ArrayList, possibly empty, never null.
        return ids;
    }

    public static boolean getConflictFavoriteCheckEnable() {
        return Settings.getBoolean2("CONFIG_conflict_favorite_check_enable", false);
    }

    public static boolean getShareMyScheduleLinkToAttendee() {
        return Settings.getBoolean2("CONFIG_share_my_schedule_link_to_attendee", false);
    }

    public static boolean getIndexShowEventCount() {
        return Settings.getBoolean2("CONFIG_index_show_event_count", true);
    }

    public static boolean getEventShowDistance() {
        return Settings.getBoolean2("CONFIG_event_show_distance", true);
    }

    public static boolean getFavNotesIndexUseDefaultHeader() {
        return Settings.getBoolean2("CONFIG_fav_notes_index_use_default_header", false);
    }

    public static boolean getInterstitialSkipButtonEnabled() {
        return Settings.getBoolean2("CONFIG_interstitial_skip_button_enabled", true);
    }

    public static boolean getFavoriteSyncOnClick() {
        return Settings.getBoolean2("CONFIG_favorite_sync_on_click", true);
    }

    public static int getLoginPromptAttempts() {
        // Default of 0 attempts when unset.
        return Settings.getInteger("CONFIG_login_prompt_attempts", 0);
    }

    public static boolean getScheduleEnableNameIndexSections() {
        return Settings.getBoolean2("CONFIG_schedule_enable_name_index_sections", false);
    }

    public static boolean getDocumentShowNoDoc() {
        return Settings.getBoolean2("CONFIG_document_show_no_doc", false);
    }

    public static boolean getShowSideMenuPidIcon() {
        return Settings.getBoolean2("CONFIG_show_side_menu_pid_icon", true);
    }

    public static int getScheduleHourDayStart() {
        // The fallback is the midnight_hour integer resource, looked up through
        // Controller.getContext() on every call, even when the key is set.
        return Settings.getInteger("CONFIG_schedule_hour_day_start",
                Controller.getContext().getResources().getInteger(StyleDimenResources.midnight_hour));
    }

    public static boolean getVenueDetailsShowEventRowThumbnail() {
        // Like the index-details variant, this defaults to getShowEventRowThumbnail when its own
        // key is unset.
        return Settings.getBoolean2("CONFIG_venue_details_show_event_row_thumbnail", getShowEventRowThumbnail());
    }

    public static boolean getMapForceVenueList() {
        return Settings.getBoolean2("CONFIG_map_force_venue_list", false);
    }

    public static boolean getScrollCalendarShowAllDaysWithPermission() {
        return Settings.getBoolean2("CONFIG_scroll_calendar_show_all_days_with_permission", true);
    }

    public static boolean getSignupOpenExternal() {
        return Settings.getBoolean2("CONFIG_signup_open_external", true);
    }

    public static boolean getShowRowThumbnailFor(String entityType) {
        // The key comes from the argument: "speaker" reads "CONFIG_show_speaker_row_thumbnail".
        // Unset keys fall back to getShowIndexRowThumbnail. For "meeting" this reads the same key
        // as getShowMeetingRowThumbnail, yet that method's fallback is false while this one's is
        // the index-row flag, true by default.
        return Settings.getBoolean2("CONFIG_show_" + entityType + "_row_thumbnail", getShowIndexRowThumbnail());
    }


    /** Sync values are kept per app (event) id instead of in the global prefs. */
    public static boolean isAppScopedSyncPrefs() {
        return Settings.getBoolean2("CONFIG_app_scoped_sync_prefs", false);
    }

    /** External account values are kept per app (event) id instead of in the global prefs. */
    public static boolean isAppScopedExternalPrefs() {
        return Settings.getBoolean2("CONFIG_app_scoped_external_prefs", false);
    }

    /** Signing out leaves the global prefs in place. */
    public static boolean keepsGlobalPrefsOnLogout() {
        return Settings.getBoolean2("CONFIG_keep_global_prefs_on_logout", false);
    }
    /** The link a share falls back to when the shared object has none (e.g. the app's website); "" when unset. */
    public static String getSharedUrl() {
        return Settings.getStringOr("CONFIG_shared_url", "");
    }

    /** The title of a share of the app itself (may hold {:key:} placeholders). */
    public static String getShareAppTitle() {
        // Both share-app keys, this one and the description below, use the SEMANTICS_ prefix
        // instead of CONFIG_ and default to "".
        return Settings.getStringOr("SEMANTICS_share_app_title", "");
    }

    /** The description of a share of the app itself (may hold {:key:} placeholders). */
    public static String getShareAppDescription() {
        return Settings.getStringOr("SEMANTICS_share_app_description", "");
    }

    /** True when a category list of the kind ("event_category"...) shows filter tabs. */
    public static boolean getShowCategoryFilter(String kind) {
        // kind "event_category" reads "CONFIG_show_event_category_filter"; all such keys default
        // to false.
        return Settings.getBoolean2("CONFIG_show_" + kind + "_filter", false);
    }

    public static boolean getShowCategoryListHeader() {
        return Settings.getBoolean2("CONFIG_show_category_list_header", false);
    }

    /** Menu items show their text beside their icon. */
    public static boolean showMenuItemText() {
        return Settings.getBoolean2("CONFIG_show_menu_item_text", false);
    }

    /** A category list's header names the category's parent too. */
    public static boolean showParentCategoryTitle() {
        return Settings.getBoolean2("CONFIG_show_parent_category_title", false);
    }

    public static boolean getShowCategoryBreadcrumb() {
        return Settings.getBoolean2("CONFIG_show_category_breadcrumb", false);
    }

    public static boolean isSessionSearchEnabled() {
        // Delegates to the deprecated getEnableEventSearch, so it reads CONFIG_enable_event_search
        // with default true.
        return getEnableEventSearch();
    }

    public static boolean isVenueSearchEnabled() {
        // Delegates to getEnableVenueSearch, reading CONFIG_enable_venue_search with default true.
        return getEnableVenueSearch();
    }

    public static boolean isAttendeeSearchEnabled() {
        // Delegates to getEnableAttendeeSearch, reading CONFIG_enable_attendee_search with default
        // true.
        return getEnableAttendeeSearch();
    }

    public static boolean isEntitySearchEnabled() {
        // Default true, so entity search is on unless configured off.
        return Settings.getBoolean2("CONFIG_enable_entity_search", true);
    }

    /** One search section per session category when on; else one for all sessions. */
    public static boolean isSessionTypeSearchEnabled() {
        return Settings.getBoolean2("CONFIG_enable_session_type_search", false);
    }

    /** One search section per kind of index entity (speakers, exhibitors...) when on. */
    public static boolean isEntityTypeSearchEnabled() {
        return Settings.getBoolean2("CONFIG_enable_entity_type_search", true);
    }

    public static int getMinSearchQueryLength() {
        // Returns getSearchMinimumCharacterLength (default 3), not the deprecated
        // getSearchMinChar.
        return getSearchMinimumCharacterLength();
    }

    /** The tickets whose entities a user without full ticket access may find, or null. */
    public static String[] getSearchTicketFilter() {
        // Null when unset, rather than the empty array that getRegistrationRestrictionValues falls
        // back to.
        return Settings.getStringArrayOr("CONFIG_search_ticket_filter", null);
    }

    /** The link of the attendee list's header row (CONFIG_attendee_deep_link), or empty. */
    public static String getAttendeeDeepLink() {
        return Settings.getStringOr("CONFIG_attendee_deep_link", "");
    }

    /** Whether My Profile's bottom bar offers the sign-out button to a signed-in attendee. */
    public static boolean showLogoutButton() {
        // Reads CONFIG_my_profile_show_logout_button with default true.
        // getShowMyProfileLogoutButton reads a different key,
        // CONFIG_show_my_profile_logout_button, and defaults to false.
        return Settings.getBoolean2("CONFIG_my_profile_show_logout_button", true);
    }

    /** Whether My Profile's top bar holds the settings item: settings shown, and in the top bar. */
    public static boolean showSettingsMenu() {
        // With both keys unset this is true && true, which is true; turning off either key hides
        // the item. The && short-circuits, so the top-bar key is read only when settings are
        // shown.
        return getMyProfileShowSettings() && getMyProfileShowSettingsInTopBar();
    }

    public static boolean getSettingsShowDirectMessageOptin() {
        // Same key and default as getShowDirectMessageOptin, so the two accessors always agree.
        return Settings.getBoolean2("CONFIG_settings_show_direct_message_optin", true);
    }
}
