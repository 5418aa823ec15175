package com.selbero.azimov.model;

import android.content.Context;

/**
 * The schedule filter's proximity tab (-1: all), kept in the app's preferences.
 */
public final class WeekdayStore {

    private WeekdayStore() {
    }

    public static int getWeekday(Context context) {
        return AppPreferences.getDefault().getInt("schedule_filter_proximity", -1);
    }

    public static void setWeekday(Context context, int value) {
        AppPreferences.getDefault().putInt("schedule_filter_proximity", value);
    }
}
