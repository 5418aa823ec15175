package com.selbero.azimov;

/**
 * String resources that the list screens name, one per name, as R.string holds them.
 */
public final class AppStrings {

    private AppStrings() {
    }

    public static final int all = R.string.all;
}
