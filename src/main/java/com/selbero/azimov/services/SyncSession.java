package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ConfigResources;
import com.selbero.azimov.contract.PrefStore;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.PrefsGlobal;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import core.product.AppInfo;
import core.product.AppInfoProvider;
import core.product.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors for sync session values. Every key goes through getPrefs, so the serial or app
 * id only selects a separate store when AppConfig.isAppScopedSyncPrefs() is on. Otherwise all
 * serials share PrefsGlobal and overwrite each other.
 */
public class SyncSession {

    /**
     * The current auth token
     */
    public static final String PREF_SYNC_TOKEN = "Sync_token";

    /**
     * The refresh token
     */
    public static final String PREF_SYNC_REFRESH_TOKEN = "Sync_refresh_token";

    /**
     * List of roles (String) with which the current user has logged in
     *
     * @deprecated
     */
    @Deprecated
    public static final String PREF_SYNC_USER_ROLES = "Sync_user_roles";

    /**
     * The expiration time for the current token
     */
    public static final String PREF_SYNC_TOKEN_EXPIRES = "Sync_token_expires";

    /**
     * The id for the current user logged in
     */
    public static final String PREF_SYNC_USER_ID = "Sync_user_id";

    /**
     * The selected filter on the top bar in the app
     */
    public static final String PREF_SYNC_TOP_FILTER = "top_filter";

    /**
     * The QR code representing the current user
     */
    public static final String PREF_SYNC_PREF_QR_CODE = "pref_qr_code";

    /**
     * Explicitly determines if the current user has set its profile
     */
    public static final String PREF_SYNC_USER_PROFILE_EXISTS = "Sync_user_profile_exists";

    /**
     * The game role associated with the current token, as <code>String</code>
     */
    private static final String PREF_SYNC_USER_GAME_ROLE = "Sync_user_game_role";

    /**
     * The game role permissions with which the current user has logged in
     * simply stored as a JSON
     */
    private static final String PREF_SYNC_USER_PERMISSIONS = "Sync_user_permissions";

    /**
     * Determines if the current user is opted-out of the attendee list
     */
    private static final String PREF_SYNC_USER_ATTENDEE_LIST_OPT_OUT = "Sync_user_attendee_list_opt_out";
    /**
     * Determines if the current user has shared their schedule with the attendee list
     */
    private static final String PREF_SYNC_USER_SHARE_MY_SCHEDULE_ENABLED = "Sync_user_share_my_schedule_enabled";
    /**
     * Custom user data, stored as a JSON object
     */
    private static final String PREF_SYNC_USER_DATA = "Sync_user_data";
    /**
     * Preference for the original serial
     */
    private static final String PREF_SYNC_ORIGINAL_SERIAL = "Sync_original_serial";

    /**
     * Clear the token for a given serial
     *
     * @param serial
     */
    public static void clearToken(String serial) {
        // Removes only the token. The refresh token, expiry, user id and roles for this serial
        // stay in place.
        getPrefs(serial).remove(PREF_SYNC_TOKEN);
    }

    /**
     * Stores the session a sign-in gave for the app id: its token, the user's id (when the server
     * named one, else -1) and when the token expires (epoch ms, 0 for never).
     */
    public static void setToken(String appId, String token, long userId, long expires) {
        PrefStore prefs = getPrefs(appId);
        prefs.putString(PREF_SYNC_TOKEN, token);
        prefs.putLong(PREF_SYNC_TOKEN_EXPIRES, expires);
        if (userId >= 0) {
            prefs.putLong(PREF_SYNC_USER_ID, userId);
        } else {
            prefs.remove(PREF_SYNC_USER_ID);
        }
    }

    /**
     * Set the user game role
     *
     * @param role
     */
    public static void setUserGameRole(String appId, String role) {
        getPrefs(appId).putString(PREF_SYNC_USER_GAME_ROLE, role);
    }

    /**
     * Set the user game role permissions
     *
     * @param appId
     * @param permissions
     */
    public static void setUserPermissions(String appId, String permissions) {
        getPrefs(appId).putString(PREF_SYNC_USER_PERMISSIONS, permissions);
    }

    /**
     * Get the refresh token
     *
     * @return
     */
    public static String getRefreshToken(String appId) {
        return getPrefs(appId).getString(PREF_SYNC_REFRESH_TOKEN, "");
    }

    /**
     * Get the current token stored in preferences
     *
     * @return
     */
    public static String getToken(String appId) {
        return getPrefs(appId).getString(PREF_SYNC_TOKEN, "");
    }

    /**
     * Get the expiration time for the current token
     *
     * @return
     */
    public static long getTokenExpires(String appId) {
        // A result of 0 means no expiry has been stored.
        return getPrefs(appId).getLong(PREF_SYNC_TOKEN_EXPIRES, 0);
    }

    /**
     * The current user role
     *
     * @return
     */
    public static String getUserGameRole() {
        return getPrefs(AppIdentity.getAppId()).getString(PREF_SYNC_USER_GAME_ROLE, "");
    }

    /**
     * Get the user game role permissions
     */
    public static List<String> getUserPermissions() {
        // The "{}" default parses to an empty object, so a missing value gives an empty list
        // rather than an error.
        final String permissionsJson = getPrefs(AppIdentity.getAppId()).getString(PREF_SYNC_USER_PERMISSIONS, "{}");
        // A stored "[]" means no permissions and is skipped up front, because parsing it as a
        // JSONObject would throw and log a warning.
        if (!TextUtils.equals(permissionsJson, "[]")) {
            try {
                // Only keys whose value reads as the integer 1 count. For example
                // {"edit":1,"view":0} yields ["edit"]. Order follows the JSON key iteration.
                JSONObject obj = new JSONObject(permissionsJson);
                List<String> result = new ArrayList<>(obj.length());
                final Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    final String key = iter.next();
                    final int value = obj.optInt(key);
                    if (value == 1) {
                        result.add(key);
                    }
                }
                return result;
            } catch (JSONException jsonException) {
                Logger.warn("Sync", "Error parsing auth permission", jsonException);
            }
        }
        // Malformed JSON also ends here, so callers can't tell "no permissions" from
        // "unparseable".
        return Collections.emptyList();
    }

    /**
     * Return the original serial associated to the current session
     * if any
     *
     * @param appId
     * @return
     */
    public static String getOriginalSerial(final String appId) {
        // Unlike the other getters, this defaults to null rather than "", so callers must check
        // for null.
        return getPrefs(appId).getString(PREF_SYNC_ORIGINAL_SERIAL, null);
    }

    /**
     * Return true if the user has a profile, false
     * otherwise
     *
     * @param serial
     * @return
     */
    public static boolean hasUserProfile(String serial) {
        return getPrefs(serial).getBoolean(PREF_SYNC_USER_PROFILE_EXISTS, false);
    }

    /**
     * Get the list of roles for this token
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public static List<String> getUserRoles() {
        // Malformed stored JSON is logged and reported as an empty list.
        final String listJson = getPrefs(AppIdentity.getAppId()).getString(PREF_SYNC_USER_ROLES, "[]");
        try {
            JSONArray array = new JSONArray(listJson);
            List<String> result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                result.add(array.getString(i));
            }
            return result;
        } catch (JSONException jsonException) {
            Logger.error("Sync", "Error parsing user roles");
        }

        return Collections.emptyList();
    }

    /**
     * Get the token stored under the empty serial, it may be empty
     *
     * @return
     */
    public static String getCurrentToken() {
        // This reads the store for the empty serial. With app-scoped prefs, that is a different
        // store from getCurrentPrefs().
        return getToken("");
    }

    /**
     * Retrieve the current filter selection from the top bar of the screen
     *
     * @return
     */
    public static int getTopFilter() {
        // -1 means no filter has been selected yet.
        return getPrefs(AppIdentity.getAppId()).getInt(PREF_SYNC_TOP_FILTER, -1);
    }

    /**
     * Determines if the current user is opted out of the attendee list
     *
     * @return
     */
    public static boolean isAttendeeListOptedOut() {
        return getPrefs(AppIdentity.getAppId()).getBoolean(PREF_SYNC_USER_ATTENDEE_LIST_OPT_OUT, false);
    }

    /**
     * @return
     * @deprecated
     */
    @Deprecated
    public static long getLegacyTokenExpires(Context context) {
        return getTokenExpires("");
    }

    /**
     * Return true if a value is stored for a specific integration
     *
     * @param serial
     * @return
     */
    public static boolean hasToken(String serial) {
        // Checks key presence only. A token stored as "" still counts here, while getToken would
        // return the same "" as for a missing one.
        return getPrefs(serial).contains(PREF_SYNC_TOKEN);
    }

    /**
     * Return the current stored auth id for the external account
     *
     * @return
     */
    public static String getExternalToken() {
        return getExternalPrefs().getString("external_token", "");
    }

    /**
     * Return the stored user id for an external prefs
     *
     * @return
     */
    public static String getExternalUserId() {
        return getExternalPrefs().getString("external_user_id", "");
    }

    /**
     * Set a user data value
     *
     * @param key
     * @param value
     */
    public static void setUserData(String key, String value) {
        // Read-modify-write of the whole JSON blob. If the stored value doesn't parse, nothing is
        // written, and every later call fails the same way until setUserDataJson replaces it.
        final String json = getCurrentPrefs().getString(PREF_SYNC_USER_DATA, "{}");
        try {
            final JSONObject data = new JSONObject(json);
            data.put(key, value);
            getCurrentPrefs().putString(PREF_SYNC_USER_DATA, data.toString());
        } catch (JSONException jsonException) {
            Logger.error("Sync", "setUserData: Error saving user data json");
        }
    }

    /**
     * Store the original serial for a given app
     *
     * @param appId
     * @param originalSerial
     * @return
     */
    public static boolean setOriginalSerial(final String appId, final String originalSerial) {
        getPrefs(appId).putString(PREF_SYNC_ORIGINAL_SERIAL, originalSerial);
        // Always returns true; the write result isn't checked.
        return true;
    }

    /**
     * Retrieve the currently stored value for a user data value, empty
     * string otherwise
     *
     * @param key
     * @return
     */
    public static String getUserData(String key) {
        final String json = getCurrentPrefs().getString(PREF_SYNC_USER_DATA, "{}");
        try {
            final JSONObject data = new JSONObject(json);
            // A missing key yields "" from optString, matching the parse-failure result below.
            return data.optString(key);
        } catch (JSONException jsonException) {
            Logger.error("Sync", "getUserData: Error parsing user data json");
        }
        return "";
    }

    /**
     * Get the pref store for the current app
     *
     * @return
     */
    public static PrefStore getCurrentPrefs() {
        return getPrefs(AppIdentity.getAppId());
    }

    /**
     * Get the QR code for the logged in user profile, stored
     * locally. It will be an empty string if no profile is found
     *
     * @return
     */
    public static String getPrefQrCode() {
        return getCurrentPrefs().getString(PREF_SYNC_PREF_QR_CODE, "");
    }

    /**
     * Marks the current user as having a profile
     *
     * @param serial
     */
    public static void markUserProfileExists(String serial) {
        getPrefs(serial).putBoolean(PREF_SYNC_USER_PROFILE_EXISTS, true);
    }

    /**
     * Mark the current user as having a profile
     *
     * @param serial
     * @param exists
     */
    public static void setUserProfileExists(final String serial, final boolean exists) {
        getPrefs(serial).putBoolean(PREF_SYNC_USER_PROFILE_EXISTS, exists);
    }

    /**
     * Sets the sharing my schedule setting
     *
     * @param enabled
     */
    public static void setShareScheduleEnabled(final boolean enabled) {
        getPrefs(AppIdentity.getAppId()).putBoolean(PREF_SYNC_USER_SHARE_MY_SCHEDULE_ENABLED, enabled);
    }

    /** Whether the current user shares their schedule. */
    public static boolean isShareScheduleEnabled() {
        return getPrefs(AppIdentity.getAppId()).getBoolean(PREF_SYNC_USER_SHARE_MY_SCHEDULE_ENABLED, false);
    }

    /**
     * Get the pref storage
     *
     * @param serial
     * @return
     */
    public static PrefStore getPrefs(String serial) {
        // The store is chosen per call from AppConfig. Flipping that setting changes which store
        // every key is read from and written to.
        final Context context = Controller.getContext();
        if (AppConfig.isAppScopedSyncPrefs()) {
            return AppPreferences.getInstance(context, serial);
        }
        return PrefsGlobal.getInstance();
    }

    /**
     * Store the QR image, WITHOUT the URL, which will be constructed later, of the current
     * user whether it's integrated or not.
     *
     * @param serial
     * @param key
     */
    public static void setPrefQrCode(String serial, String key) {
        getPrefs(serial).putString(PREF_SYNC_PREF_QR_CODE, key);
    }

    /**
     * Get the expire of the external provider if any
     *
     * @return
     */
    public static long getExternalTokenExpires() {
        return getExternalPrefs().getLong("external_token_expires", 0);
    }

    /**
     * Set the top filter selected
     *
     * @param serial
     * @param filter
     */
    public static void setTopFilter(String serial, int filter) {
        getPrefs(serial).putInt(PREF_SYNC_TOP_FILTER, filter);
    }

    /**
     * Get the singleton for external authentication prefs
     *
     * @return
     */
    public static PrefStore getExternalPrefs() {
        // External prefs are scoped by the current app id, not by a serial argument, and they
        // follow a separate config flag from getPrefs.
        final Context context = Controller.getContext();
        if (AppConfig.isAppScopedExternalPrefs()) {
            return AppPreferences.getInstance(context, AppIdentity.getAppId());
        }
        return PrefsGlobal.getInstance();
    }

    /**
     * Set the attendee list opt out setting
     *
     * @param isOptedOut
     */
    public static void setAttendeeListOptOut(final boolean isOptedOut) {
        getPrefs(AppIdentity.getAppId()).putBoolean(PREF_SYNC_USER_ATTENDEE_LIST_OPT_OUT, isOptedOut);
    }

    /**
     * Determines if there's an external user registered into the system
     *
     * @return
     */
    public static boolean hasExternalUser() {
        return getExternalPrefs().contains("external_user_id");
    }

    /**
     * Set custom user data json
     *
     * @param appId
     * @param userData
     */
    public static void setUserDataJson(final String appId, final String userData) {
        getPrefs(appId).putString(PREF_SYNC_USER_DATA, userData);
    }

    /**
     * Get the refresh token from the external prefs
     *
     * @return
     */
    public static String getExternalRefreshToken() {
        return getExternalPrefs().getString("external_refresh_token", "");
    }

    /**
     * Clears the whole session for the current user
     *
     * @param context
     */
    public static void clearSession(Context context) {
        // The token is cleared for the current app id before the app-scoped preferences are wiped
        // and the instance reset.
        clearToken(AppIdentity.getAppId());
        AppPreferences.clearAll();
        AppPreferences.reset();

        // Clear the external preferences too
        final PrefStore prefs = SyncSession.getExternalPrefs();
        // External credentials and profile keys are removed one by one, so any key not listed here
        // survives logout.
        prefs.remove("external_username");
        prefs.remove("external_password");
        prefs.remove("external_user_id");
        prefs.remove("external_user_key");
        prefs.remove("external_token");
        prefs.remove("external_refresh_token");
        prefs.remove("external_token_expires");

        prefs.remove("external_user_profile_email");
        prefs.remove("external_user_profile_name");
        prefs.remove("external_user_picture_url");
        prefs.remove("external_user_picture_big_url");

        // Global prefs are wiped only when logout isn't configured to keep them and the app
        // requires login at start. Otherwise only the social network keys below are dropped.
        if (!AppConfig.keepsGlobalPrefsOnLogout() && context.getResources().getBoolean(ConfigResources.needs_login_on_app_start)) {
            // The terms-of-service flag and the current app info are captured before the wipe.
            // They are restored afterwards so logout doesn't discard them.
            final boolean hasAcceptedTos = PrefsGlobal.getInstance().getBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", false);
            final AppInfoProvider appInfoProvider = Product.getInstance().getService(AppInfoProvider.class);
            final AppInfo appInfo = appInfoProvider.getAppInfo();
            // Reset
            PrefsGlobal.getInstance().clear();
            // Resetting after clear makes the next getInstance() start fresh. The TOS flag is
            // written to that new instance.
            PrefsGlobal.reset();
            PrefsGlobal.getInstance().putBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", hasAcceptedTos);
            // Reapplies the app config captured before the wipe.
            appInfoProvider.update(appInfo.getConfig());
        } else {
            PrefsGlobal.getInstance().remove("Sync_social_network_id");
            PrefsGlobal.getInstance().remove("Sync_social_network_email");
        }
    }

    /**
     * Return true if the user has the given role
     *
     * @param role
     * @return
     */
    public static boolean hasPermission(String role) {
        // Checks the deprecated role list, case-insensitively, not getUserPermissions(). A null
        // role never matches.
        if (role == null) {
            return false;
        }
        for (String userRole : getUserRoles()) {
            if (userRole.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the stored user id, otherwise -1
     *
     * @return
     */
    public static long getUserId(String appId) {
        // -1 means no user id is stored.
        return getPrefs(appId).getLong(PREF_SYNC_USER_ID, -1);
    }
}
