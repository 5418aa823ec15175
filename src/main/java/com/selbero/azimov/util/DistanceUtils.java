package com.selbero.azimov.util;

import java.util.Locale;

/**
 * The unit distances are shown in, from the device's country.
 */
public final class DistanceUtils {

    private DistanceUtils() {
    }

    /** False in the countries that measure roads in miles (US, Liberia, Myanmar, UK). */
    public static boolean isMetric() {
        String country = Locale.getDefault().getCountry();
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country) || "GB".equals(country));
    }
}
