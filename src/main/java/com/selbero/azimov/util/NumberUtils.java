package com.selbero.azimov.util;

/**
 * Number parsing that falls back instead of throwing.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The text as a long, or the fallback when it is null or not a number. */
    public static Long parseLong(String text, Long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
