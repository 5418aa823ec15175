package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;

/**
 * The app-wide preferences, shared by every event and user: the SharedPreferences file
 * "prefs_global".
 */
public final class PrefsGlobal {

    private static final String NAME = "prefs_global";

    private static PrefsGlobal instance;

    private final SharedPreferences prefs;

    private PrefsGlobal(Context context) {
        this.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsGlobal getInstance() {
        if (instance == null) {
            instance = new PrefsGlobal(Controller.getContext());
        }
        return instance;
    }

    /** The stored text, or the default value when the key is not set. */
    public synchronized String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Removes the key; the write reaches disk in the background. */
    public synchronized void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
