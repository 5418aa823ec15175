package com.selbero.azimov.model;

import android.content.Context;

/**
 * The schedule's top filter category (-1: none), kept in the app's preferences.
 */
public final class ScheduleStore {

    private ScheduleStore() {
    }

    public static long getScheduleStart(Context context) {
        return AppPreferences.getDefault().getLong("schedule_filter_top_category", -1);
    }

    public static void setScheduleStart(Context context, long value) {
        AppPreferences.getDefault().putLong("schedule_filter_top_category", value);
    }
}
