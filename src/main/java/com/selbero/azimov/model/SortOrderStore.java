package com.selbero.azimov.model;

import android.content.Context;

/**
 * The schedule filter's price tab (-1: all), kept in the app's preferences.
 */
public final class SortOrderStore {

    private SortOrderStore() {
    }

    public static int getSortOrder(Context context) {
        return AppPreferences.getDefault().getInt("schedule_filter_price_tier", -1);
    }

    public static void setSortOrder(Context context, int value) {
        AppPreferences.getDefault().putInt("schedule_filter_price_tier", value);
    }
}
