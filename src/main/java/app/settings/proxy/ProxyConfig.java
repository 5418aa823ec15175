/*
 * Exposes proxy-related settings; each getter reads one named key through Settings and passes a
 * fallback, usually a constant from Strings. Text getters supply labels and messages for
 * registration, meeting and error screens, flag getters switch features, and two getters parse
 * JSON mappings and yield null on bad JSON. The class declares no fields, so nothing is cached
 * between calls.
 */
package app.settings.proxy;

import com.selbero.azimov.Settings;
import com.selbero.azimov.util.AdvertisingUtils;

import app.settings.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyConfig {

    /**
     * The Strings constant is the fallback handed to Settings.getStringOr; the text getters below
     * follow the same pattern, each with its own key.
     */
    public String getApiVersion() {
        return Settings.getStringOr("API_EB_proxy_version", Strings.API_EB_proxy_version);
    }

    public String getRegistrationPendingAffirmativeTitle() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_pending_affirmative_title",
                Strings.SEMANTICS_EB_proxy_registration_pending_affirmative_title);
    }

    public String getRegistrationPendingRemovalMessage() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_pending_removal_message",
                Strings.SEMANTICS_EB_proxy_registration_pending_removal_message);
    }

    public String getRegistrationPendingNegativeTitle() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_pending_negative_title",
                Strings.SEMANTICS_EB_proxy_registration_pending_negative_title);
    }

    /**
     * Returns a boxed Boolean, as isSurveyCountCheckEnabled and isPushFavoritesToEbEnabled do,
     * while the uses... flags return primitives; this one defaults to false.
     */
    public Boolean isDropswapEnabled() {
        return Settings.getBoolean2("CONFIG_proxy_registration_dropswap_enabled", false);
    }

    public String getEventCode() {
        return Settings.getStringOr("API_EB_proxy_event_code", "");
    }

    /**
     * The fallback is the text of an empty JSON array.
     */
    public JSONArray getFavoriteTypesToSync() {
        return Settings.getJsonArrayOr("API_EB_proxy_favorite_types_to_sync", "[]");
    }

    /**
     * Shares the Strings.generic_error_msg fallback with getMissingClusterGroupErrorMessage, so
     * both show the same text unless their keys differ.
     */
    public String getGenericErrorMessage() {
        return Settings.getStringOr("SEMANTICS_proxy_generic_error_message",
                Strings.generic_error_msg);
    }

    public String getHost() {
        return Settings.getStringOr("API_EB_proxy_host", Strings.API_EB_proxy_host);
    }

    public String getMeetingOrganizerTitle() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_meeting_organizer_title",
                Strings.SEMANTICS_EB_proxy_meeting_organizer_title);
    }

    public String getMeetingParticipantsTitle() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_meeting_participants_title",
                Strings.SEMANTICS_EB_proxy_meeting_participants_title);
    }

    public JSONObject getMeetingStatusMapping() {
        String mapping = Settings.getStringOr("CONFIG_EB_proxy_meeting_status_mapping",
                Strings.CONFIG_EB_proxy_meeting_status_mapping);
        // Whether the text comes from the setting or its Strings default, it is parsed here; a
        // JSONException is swallowed and null is returned, so callers must handle null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mapping);
        } catch (JSONException e) {
            // ignore!
        }
        return jsonObject;
    }

    public String getMeetingStatusTitle() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_meeting_status_title",
                Strings.SEMANTICS_EB_proxy_meeting_status_title);
    }

    public String getDefaultTopRightIconName() {
        return Settings.getStringOr("CONFIG_proxy_meetings_default_top_right_icon_name",
                Strings.default_top_right_icon);
    }

    /**
     * Unlike the uses... flags at the end of the class, this one defaults to true.
     */
    public boolean usesTopRightIcon() {
        return Settings.getBoolean2("CONFIG_proxy_meetings_uses_top_right_icon", true);
    }

    public String getMissingClusterGroupErrorMessage() {
        return Settings.getStringOr("SEMANTICS_proxy_request_missing_cluster_group_error_message",
                Strings.generic_error_msg);
    }

    public String getMissingClusterGroupErrorTitle() {
        return Settings.getStringOr("SEMANTICS_proxy_request_missing_cluster_group_error_title",
                Strings.error);
    }

    public String getRegistrationAddSuccessMessage() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_add_success_message",
                Strings.SEMANTICS_EB_proxy_registration_add_success_message);
    }

    public String getRegistrationAddWaitlistMessage() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_add_waitlist_message",
                Strings.SEMANTICS_EB_proxy_registration_add_waitlist_message);
    }

    public JSONObject getRegistrationErrorMapping() {
        String mapping = Settings.getString2("CONFIG_EB_proxy_registration_error_mapping");
        // There is no default here: a value that isNotEmpty rejects, or one that fails to parse,
        // returns null, so this mapping is optional.
        if (AdvertisingUtils.isNotEmpty(mapping)) {
            try {
                return new JSONObject(mapping);
            } catch (JSONException e) {
                // ignore!
            }
        }
        return null;
    }

    public String getRegistrationFailureMessage() {
        return Settings.getStringOr("API_registration_failure_message",
                Strings.api_registration_failure_message);
    }

    public String getRegistrationRemoveSuccessMessage() {
        return Settings.getStringOr("SEMANTICS_EB_proxy_registration_remove_success_message",
                Strings.SEMANTICS_EB_proxy_registration_remove_success_message);
    }

    public Boolean isSurveyCountCheckEnabled() {
        return Settings.getBoolean2("CONFIG_side_menu_survey_count_check_enabled", false);
    }

    public Boolean isPushFavoritesToEbEnabled() {
        // Defaults to true, so favourites are pushed unless the key turns this off.
        return Settings.getBoolean2("CONFIG_sync_push_favorites_to_eb", true);
    }

    public boolean isRecommendationNotLoggedInProxyEnabled() {
        return Settings.getBoolean2("CONFIG_recommendation_not_logged_in_proxy_enabled", false);
    }

    public Long getSurveyCountRefreshTime() {
        // The default is 60 × 60 = 3600, returned boxed as a Long.
        return Settings.getLong("CONFIG_side_menu_survey_count_refresh_time", 60 * 60L);
    }

    /**
     * This and the three uses... flags after it default to false, so each feature stays off unless
     * its key enables it.
     */
    public boolean usesFavorites() {
            return Settings.getBoolean2("CONFIG_proxy_uses_favorites", false);
    }

    public boolean usesMeetings() {
            return Settings.getBoolean2("CONFIG_proxy_uses_meetings", false);
    }

    public boolean usesPersonalTimes() {
		return Settings.getBoolean2("CONFIG_proxy_uses_personal_times", false);
	}

    public boolean usesRegistrations() {
		return Settings.getBoolean2("CONFIG_proxy_uses_registrations", false);
	}
}
