package com.selbero.azimov.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the backend and the app's databases write them: Unix timestamps in seconds, or
 * ISO 8601 texts.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date a text gives (see DateParser), or null when it gives none. */
    public static Date parse(String text) {
        return DateParser.parse(text).getDate();
    }

    /** Same as {@link #parse}. */
    public static Date parseDate(String text) {
        return parse(text);
    }

    /** The Unix timestamp of a date (not null), in whole seconds. */
    public static long toTimestamp(Date date) {
        return date.getTime() / 1000;
    }

    /**
     * Reads a date from a text: a Unix timestamp in seconds ("1700000000"), or an ISO 8601 date
     * and time with or without fraction and zone ("2024-05-01T10:00:00.000Z",
     * "2024-05-01T12:00:00+02:00", "2024-05-01 10:00:00"); a time without a zone is UTC.
     */
    public static final class DateParser {

        private static final String[] PATTERNS = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss",
        };

        private final Date date;

        private DateParser(Date date) {
            this.date = date;
        }

        /** Parses the text; a null, empty or unreadable text gives a parser with no date. */
        public static DateParser parse(String text) {
            if (text == null) {
                return new DateParser(null);
            }
            String value = text.trim();
            if (value.matches("-?\\d+")) {
                try {
                    return new DateParser(new Date(Long.parseLong(value) * 1000));
                } catch (NumberFormatException tooLong) {
                    return new DateParser(null);
                }
            }
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date parsed = format.parse(value, position);
                if (parsed != null && position.getIndex() == value.length()) {
                    return new DateParser(parsed);
                }
            }
            return new DateParser(null);
        }

        /** The date read, or null when the text gave none. */
        public Date getDate() {
            return date;
        }
    }

    /** The current date and time. */
    public static Date now() {
        return new Date();
    }

    /** Same as {@link #now()}, under the name the schedule calls it by. */
    public static Date getNow() {
        return now();
    }

    /**
     * The event's time zone: the CONFIG_default_timezone setting (an id such as "Europe/Paris"),
     * else the device's zone.
     */
    public static TimeZone getTimeZone() {
        String id = app.config.AppConfig.getDefaultTimezone();
        return id != null && !id.isEmpty() ? TimeZone.getTimeZone(id) : TimeZone.getDefault();
    }

    /** The hour a schedule day starts at (CONFIG_schedule_hour_day_start): earlier hours belong to the day before. */
    public static int getDayStartOffsetHours() {
        return app.config.AppConfig.getScheduleHourDayStart();
    }

    /** True when the device shows times in 24-hour form. */
    public static boolean isTwentyFourHour(android.content.Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /** The date as the databases write it: "yyyy-MM-dd HH:mm:ss" in UTC (read back by parse). */
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
