package com.selbero.azimov.util;

/**
 * Parses numbers from text, giving a fallback instead of throwing.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    /**
     * The text as a long (surrounding white space ignored), or the fallback, which may be null,
     * when the text is null, empty or not a number.
     */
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

    /** The text as an int (surrounding white space ignored), or the fallback when it is null or not a number. */
    public static int toInt(String text, int fallback) {
        Long value = parseLong(text, null);
        return value != null && value == value.intValue() ? value.intValue() : fallback;
    }
}
