/*
 * Keeps one app-wide map from string keys to cached lookup results. A stored null is swapped for a
 * private sentinel, because ConcurrentHashMap rejects null values and a cached miss must differ
 * from a key never looked up. Each typed put/get pair goes through the one private put and get.
 * Entries stay until clear empties the whole map.
 */
package com.selbero.azimov.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of looked-up values, shared by the whole app. A key may hold null (a lookup that
 * found nothing is cached too), so presence is tracked apart from the value.
 */
public final class KeyValueCache {

    private static final KeyValueCache INSTANCE = new KeyValueCache();

    /**
     * Stands in the map for a cached null value.
     */
    private static final Object NULL = new Object();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static KeyValueCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void clear() {
        values.clear();
    }

    private void put(String key, Object value) {
        values.put(key, value == null ? NULL : value);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) {
        Object value = values.get(key);
        // A null here can only mean the key is absent, since put never stores null.
        if (value == null) {
            return def;
        }
        // The cast is unchecked: reading a key with another type's getter, such as getString after
        // putInt, throws ClassCastException in that getter.
        return value == NULL ? null : (T) value;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public Boolean getBoolean(String key, Boolean def) {
        return get(key, def);
    }

    public void putInt(String key, Integer value) {
        put(key, value);
    }

    public Integer getInt(String key, Integer def) {
        return get(key, def);
    }

    public void putLong(String key, Long value) {
        put(key, value);
    }

    public Long getLong(String key, Long def) {
        return get(key, def);
    }

    public void putFloat(String key, Float value) {
        put(key, value);
    }

    public Float getFloat(String key, Float def) {
        return get(key, def);
    }

    public void putDouble(String key, Double value) {
        put(key, value);
    }

    public Double getDouble(String key, Double def) {
        return get(key, def);
    }
}
