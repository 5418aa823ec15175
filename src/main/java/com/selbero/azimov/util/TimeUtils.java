package com.selbero.azimov.util;

import com.selbero.azimov.Settings;

/**
 * The live stream's timings, from the event's settings (in seconds): the device clock's offset
 * from the event's, how long after a session's start its stream stays open, and how often an open
 * stream is fetched again.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** How far the device clock runs ahead of the event's, in millis (0 by default). */
    public static long getClockOffset() {
        return Settings.getLong("CONFIG_live_stream_clock_offset", 0) * 1000L;
    }

    /** How long after a session's start its stream takes posts, in millis (two hours by default). */
    public static long getLiveDelay() {
        return Settings.getLong("CONFIG_live_stream_delay", 2 * 60 * 60) * 1000L;
    }

    /** How often an open stream is fetched again, in millis (30 seconds by default). */
    public static long getRefreshInterval() {
        return Settings.getLong("CONFIG_live_stream_refresh_interval", 30) * 1000L;
    }
}
