package com.selbero.azimov.format;

import com.selbero.azimov.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats the schedule's days for their tabs, in the event's time zone and the device's language.
 */
public class DateFormatter {

    /** The day in the pattern (SimpleDateFormat's, e.g. "EEE dd"). */
    public String format(Calendar date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(DateUtils.getTimeZone());
        return format.format(date.getTime());
    }
}
