package com.selbero.azimov.contract;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * A store of typed preferences over SharedPreferences. Getters return the default value when the
 * key is not set.
 */
public interface PrefStore {

    SharedPreferences getPreferences();

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    boolean contains(String key);

    Map<String, ?> getAll();

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putStringSet(String key, Set<String> value);

    void remove(String key);
}
