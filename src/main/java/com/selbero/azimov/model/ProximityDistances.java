package com.selbero.azimov.model;

import java.util.Arrays;
import java.util.List;

/**
 * The schedule filter's proximity tabs: any distance (-1), then 1, 5, 10 and 25 (km or miles).
 */
public final class ProximityDistances {

    private ProximityDistances() {
    }

    public static List<Integer> getDistances() {
        return Arrays.asList(-1, 1, 5, 10, 25);
    }
}
