/*
 * Collects named text-related int constants and two literal English strings in one class that
 * holds only constants. The first group holds fixed numbers, and the later group takes its values
 * from the same-named fields of R.string. The two String fields are plain text rather than
 * identifiers, and nothing is computed beyond reading those fields.
 */
package com.selbero.azimov;

public final class StringResources
{
      /**
       * Fixed literals in rising order with gaps, such as the unused number between
       * downloading_x_maps and game_action_details_value_points. Each value is distinct within
       * this group.
       */
      public static final int beacon_message_social_in_area = 2131689479;
      public static final int beacon_message_social_shared = 2131689480;
      public static final int days = 2131689481;
      public static final int days_capital = 2131689482;
      public static final int downloading_x_maps = 2131689483;
      public static final int game_action_details_value_points = 2131689485;
      public static final int game_leaderboard_points = 2131689486;
      public static final int hours = 2131689487;
      public static final int just_now = 2131689488;
      public static final int minutes = 2131689489;
      public static final int mtrl_badge_content_description = 2131689490;
      public static final int n_days = 2131689491;
      public static final int n_hours = 2131689492;
      public static final int n_minutes = 2131689493;
      public static final int n_weeks = 2131689494;
      public static final int permissions_allow = 2131689495;
      public static final int push_inbox_time_audible_days = 2131689496;
      public static final int push_inbox_time_audible_hours = 2131689497;
      public static final int push_inbox_time_audible_minutes = 2131689498;
      public static final int push_inbox_time_audible_weeks = 2131689499;
      public static final int push_inbox_time_display_days = 2131689500;
      public static final int push_inbox_time_display_hours = 2131689501;
      public static final int push_inbox_time_display_minutes = 2131689502;
      public static final int push_inbox_time_display_weeks = 2131689503;
      public static final int replies = 2131689504;
      public static final int session_live_bottom_bar_subtitle = 2131689506;
      public static final int session_live_have_joined_other = 2131689507;
      public static final int session_live_poll_number_votes = 2131689508;
      public static final int session_live_poll_option_votes = 2131689509;
      public static final int session_live_poll_total_votes = 2131689510;
      public static final int short_hours = 2131689511;
      public static final int short_minutes = 2131689512;
      public static final int short_seconds = 2131689513;
      public static final int ua_selected_count = 2131689514;
      public static final int x_days_ago = 2131689515;
      public static final int x_events = 2131689516;
      public static final int x_mi = 2131689517;
      public static final int x_results = 2131689518;

      /**
       * Texts used as setting defaults, and the id of the shared-pin link pattern.
       */
      public static final String warning = "Warning";
      /**
       * A String, unlike the int constants around it. It can be used directly as text and cannot
       * be passed where an int identifier is expected.
       */
      public static final String error_favorite_unfavoritable = "This item can't be added to your favourites.";
      /**
       * These follow whatever values the R.string fields hold. Renaming or removing one of those
       * fields breaks compilation here rather than leaving a stale number.
       */
      public static final int map_mypin_share_url = R.string.map_mypin_share_url;
      public static final int attendee_direct_message_mandatory = R.string.attendee_direct_message_mandatory;
      public static final int SEMANTICS_privacy_contact_data_protection_officer = R.string.SEMANTICS_privacy_contact_data_protection_officer;
      public static final int app_preferences = R.string.app_preferences;
      public static final int powered_by_company = R.string.powered_by_company;
      public static final int powered_by_website = R.string.powered_by_website;
      public static final int send_feedback = R.string.send_feedback;
      public static final int tell_a_friend = R.string.tell_a_friend;
      public static final int terms_of_service_contact_data_protection_officer_email = R.string.terms_of_service_contact_data_protection_officer_email;
      public static final int terms_of_service_contact_data_protection_officer_uri = R.string.terms_of_service_contact_data_protection_officer_uri;
      public static final int terms_of_service_more_info_uri = R.string.terms_of_service_more_info_uri;
      public static final int view_terms_of_service_title = R.string.view_terms_of_service_title;
      public static final int x_uuid = R.string.x_uuid;
      public static final int rate_this_app = R.string.rate_this_app;
      /**
       * Despite the ratio in their names, these are int fields copied from R.string, not numeric
       * ratios.
       */
      public static final int discover_small_pictures_fixed_ratio = R.string.discover_small_pictures_fixed_ratio;
      public static final int wide_pictures_fixed_ratio = R.string.wide_pictures_fixed_ratio;
}
