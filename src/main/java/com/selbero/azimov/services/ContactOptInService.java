package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.AppIdentity;

/**
 * Whether other attendees may contact the signed-in user, by direct message and by e-mail. Both
 * choices are offered to a signed-in user and kept per event and user.
 */
public class ContactOptInService {

    private static final ContactOptInService INSTANCE = new ContactOptInService();

    public static ContactOptInService getInstance() {
        return INSTANCE;
    }

    private static String key(String name) {
        return name + "_" + AppIdentity.getAppId() + "_" + SyncSession.getUserId(AppIdentity.getAppId());
    }

    private static android.content.SharedPreferences prefs() {
        return Controller.getContext().getSharedPreferences("contact_opt_in", Context.MODE_PRIVATE);
    }

    public static boolean isDirectMessageAvailable(Context context) {
        return AppSettings.isLoggedIn(context);
    }

    public static boolean isEmailAvailable(Context context) {
        return AppSettings.isLoggedIn(context);
    }

    public static boolean isDirectMessageEnabled() {
        return prefs().getBoolean(key("direct_message"), true);
    }

    public static boolean isEmailEnabled(Context context) {
        return prefs().getBoolean(key("email"), true);
    }

    /** Stores the direct-message choice; the callback gets true once it is kept. */
    public void setDirectMessageEnabled(boolean enabled, BooleanCallback callback) {
        callback.onResult(prefs().edit().putBoolean(key("direct_message"), enabled).commit());
    }

    /** Stores the e-mail choice; the callback gets true once it is kept. */
    public void setEmailEnabled(boolean enabled, BooleanCallback callback) {
        callback.onResult(prefs().edit().putBoolean(key("email"), enabled).commit());
    }
}
