package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.PrefStore;

import java.util.Map;
import java.util.Set;

/**
 * The app-wide preferences, shared by every event and user: the SharedPreferences file
 * "prefs_global".
 */
public final class PrefsGlobal implements PrefStore {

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

    /** Drops the instance, so that the next getInstance() opens the file afresh. */
    public static synchronized void reset() {
        instance = null;
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /** The stored text, or the default value when the key is not set. */
    @Override
    public synchronized String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public synchronized void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public synchronized int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public synchronized void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public synchronized long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public synchronized void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    @Override
    public synchronized void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    @Override
    public synchronized boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /** Removes the key; the write reaches disk in the background. */
    @Override
    public synchronized void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Removes every key; written at once, so the file is empty when this returns. */
    public synchronized void clear() {
        prefs.edit().clear().commit();
    }
}
