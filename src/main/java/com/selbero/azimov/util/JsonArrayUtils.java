package com.selbero.azimov.util;

import org.json.JSONArray;

/**
 * Helpers for JSON arrays.
 */
public final class JsonArrayUtils {

    private JsonArrayUtils() {
    }

    /** True when an element of the array, as text, equals the value; false for a null array. */
    public static boolean contains(String value, JSONArray array) {
        if (array == null || value == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
