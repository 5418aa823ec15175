package com.selbero.azimov.util;

import android.text.TextUtils;

/**
 * Helpers for arrays.
 */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    /** True when the array holds the value (as equals compares them); false for a null array. */
    public static boolean contains(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String each : values) {
            if (TextUtils.equals(each, value)) {
                return true;
            }
        }
        return false;
    }
}
