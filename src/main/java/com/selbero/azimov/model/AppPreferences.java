package com.selbero.azimov.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.PrefStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A strongly typed final class that gives access to application preferences.
 * </p>
 * This implementation allows for multiple {@link AppPreferences}, kept apart by name,
 * app identity and synchronized user name.
 * </p>
 *
 */
public final class AppPreferences implements PrefStore {

    /**
     * Keyed by the sanitized file name; reset swaps in a new map rather than clearing this one.
     */
    private static HashMap<String, AppPreferences> instances = new HashMap<>();
    private final SharedPreferences prefs;

    /**
     * @param context the context.
     * @param name    the name of the preferences file.
     */
    private AppPreferences(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(name, 0);
    }

    /**
     * Get a instance that saves the name file name by a given name.
     * <p>
     * The name will be combined with the AppIdentity name as well as the sync username (if set).
     *
     * @param context the context used to get the shared preferences.
     * @param name    the name given to the set of preferences.
     * @return a set of AppPreferences.
     */
    public synchronized static AppPreferences getInstance(Context context, String name) {
        // Example: name "news" and sync user "a@b" give prefix "prefs.news", fullName
        // "prefs.news.a@b" and file "prefs.news.a_b"; empty name and identity leave "prefs".
        String prefix = "prefs";
        // append the prefix with the given name
        if(!TextUtils.isEmpty(name)){
            prefix += "." + name;
        }
        // fallback to the AppIdentity if we have no name
        else if(!TextUtils.isEmpty(AppIdentity.getIdentity())) {
            prefix += "." + AppIdentity.getIdentity();
        }

        // get the username of the synchronization user, so that
        // the preferences are kept separate per user
        String username = PrefsGlobal.getInstance().getString("Sync_username", "");
        String fullName = prefix;
        if(!TextUtils.isEmpty(username)){
            fullName += "." + username;
        }

        // Characters other than letters, digits, dot and dash become underscores; oldkey is the
        // same name without the user suffix.
        String oldkey = prefix.replaceAll("[^a-zA-Z0-9.-]", "_");
        String newkey = fullName.replaceAll("[^a-zA-Z0-9.-]", "_");

        // A change of sync user produces a different newkey, so a new instance is built.
        AppPreferences prefUiThemeInstance = instances.get(newkey);
        if (prefUiThemeInstance == null) {
            prefUiThemeInstance = new AppPreferences(context, newkey);
            // if the migrate returns true, we should be good to go and we
            // should delete the old instance and clear the preferences
            if(AppPreferences.migrate(prefUiThemeInstance, oldkey, newkey)) {
                HashMap<String, AppPreferences> instances = AppPreferences.instances;
                AppPreferences old = instances.get(oldkey);
                if(old != null){
                    instances.remove(oldkey);
                    old.clear2();
                }
            }
            instances.put(newkey, prefUiThemeInstance);
        }
        return prefUiThemeInstance;

    }


    /**
     * Clear all referenced preferences instances.
     */
    @SuppressLint("ApplySharedPref")
    public synchronized static void clearAll() {
        HashMap<String, AppPreferences> prefUiThemeInstances = AppPreferences.instances;
        for (AppPreferences prefes : prefUiThemeInstances.values()) {
            // commit writes synchronously, so every file is empty when this returns; clear2 uses
            // asynchronous apply instead.
            prefes.prefs.edit().clear().commit();
        }
    }

    /**
     * Get the default set of {@link AppPreferences} used to save/load general data.
     *
     * @return the default set of preferences.
     */
    public synchronized static AppPreferences getDefault() {
        return getInstance(Controller.getContext(), AppIdentity.getIdentity());
    }

    /**
     * Force the instances to be new on next get/retrieval.
     * This will not affect the stored data. It will merely force
     * the {@link AppPreferences} instances to be recreated.
     */
    public synchronized static void reset() {
        // Files on disk are untouched; migration afterwards only sees old instances created after
        // this call.
        AppPreferences.instances = new HashMap<>();
    }

    @Override
    public synchronized SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Clear all keys for the referenced {@link AppPreferences}.
     */
    public void clear2() {
        // apply returns before the write reaches disk.
        prefs.edit().clear().apply();
    }

    /**
     * Get a String from the shared preferences.
     *
     * @param key          the preference key.
     * @param defaultValue the default value returned if the value has not been set.
     * @return the value, or the default value if not set.
     */
    @Override
    public final synchronized String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * Get a boolean from the shared preferences.
     *
     * @param key          the preference key.
     * @param defaultValue the default value returned if the value has not been set.
     * @return the value, or the default value if not set.
     */
    @Override
    public final synchronized boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    /**
     * Get a int from the shared preferences.
     *
     * @param key          the preference key.
     * @param defaultValue the default value returned if the value has not been set.
     * @return the value, or the default value if not set.
     */
    @Override
    public final synchronized int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    /**
     * Get a long from the shared preferences.
     *
     * @param key          the preference key.
     * @param defaultValue the default value returned if the value has not been set.
     * @return the value, or the default value if not set.
     */
    @Override
    public final synchronized long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    /**
     * Put a {@link Float} to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    public final synchronized void putFloat(String key, float value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Put a {@link Double} to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    public final synchronized void putDouble(String key, double value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Doubles are kept as floats and getDouble reads the same float, so only float precision
        // survives; 0.1 returns as 0.10000000149011612.
        editor.putFloat(key, (float) value);
        editor.apply();
    }

    @Override
    public final synchronized void remove(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Migrate from one instance to another.
     *
     * @param newInstance the new instance of {@link AppPreferences}.
     * @param oldKey      the old key name.
     * @param newKey      the new instance.
     * @return true if the data of an old instance was migrated.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean migrate(AppPreferences newInstance, String oldKey, String newKey) {
        HashMap<String, AppPreferences> instances = AppPreferences.instances;
        AppPreferences oldInstance = instances.get(oldKey);
        // we have a old instance, lets migrate the data
        if (oldInstance != null && !oldKey.equals(newKey)) {
            Map<String, ?> map = oldInstance.prefs.getAll();
            // get the old values and put them into the new values
            Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ?> entry = it.next();
                Object value = entry.getValue();
                String key = entry.getKey();
                // Types not listed here are skipped without being copied.
                if (value instanceof String) {
                    newInstance.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    newInstance.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    newInstance.putInt(key, (Integer) value);
                } else if (value instanceof Float) {
                    newInstance.putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    newInstance.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    newInstance.putLong(key, (Long) value);
                } else if (value instanceof Set) {
                    newInstance.putStringSet(key, (Set) value);
                }
                it.remove();
            }
            // True even when the old file had no entries, which still lets the caller clear and
            // remove it.
            return true;
        }

        return false;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    @Override
    public final synchronized boolean contains(String key) {
        return this.prefs.contains(key);
    }

    /**
     * Return a float from the {@link SharedPreferences},
     * or the default value if no value is set.
     *
     * @param key          the key.
     * @param defaultValue the default value.
     * @return the float or default value.
     */
    public final synchronized float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Return a double from the {@link SharedPreferences},
     * or the default value if no value is set.
     *
     * @param key          the key.
     * @param defaultValue the default value.
     * @return the double or default value.
     */
    public final synchronized double getDouble(String key, double defaultValue) {
        return prefs.getFloat(key, (float) defaultValue);
    }

    /**
     * Put a String to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    @Override
    public final synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Put a boolean to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    @Override
    public final synchronized void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Put a int to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    @Override
    public final synchronized void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Put a long to the current preferences interface under the given key.
     *
     * @param key   the key.
     * @param value the value.
     */
    @Override
    public final synchronized void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    @Override
    public Map<String, ?> getAll() {
        return this.prefs.getAll();
    }
}
