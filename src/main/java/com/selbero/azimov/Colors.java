package com.selbero.azimov;

/**
 * Colour resource ids of the details screens, one per name, as R.color holds them.
 */
public final class Colors {
    public static final int white = R.color.white;

    private Colors() {
    }
}
