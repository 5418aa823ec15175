package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.DateUtils;

/**
 * The schedule filter's hours (its time slider), kept in the app's preferences: by default the
 * whole schedule day, from the hour the day starts to the hour before it.
 */
public final class HourStore {

    private HourStore() {
    }

    /** The hour a schedule day starts at. */
    public static int getDefaultStartHour(Context context) {
        return DateUtils.getDayStartOffsetHours();
    }

    public static int getStartHour(Context context) {
        return AppPreferences.getDefault().getInt("schedule_filter_start_hour", getDefaultStartHour(context));
    }

    public static void setStartHour(Context context, int hour) {
        AppPreferences.getDefault().putInt("schedule_filter_start_hour", hour);
    }

    /** The last hour (0..23) of the filter; by default the hour before the day starts. */
    public static int getEndHour(Context context) {
        return AppPreferences.getDefault().getInt("schedule_filter_end_hour", (getDefaultStartHour(context) + 23) % 24);
    }

    public static void setEndHour(Context context, int hour) {
        AppPreferences.getDefault().putInt("schedule_filter_end_hour", hour);
    }
}
