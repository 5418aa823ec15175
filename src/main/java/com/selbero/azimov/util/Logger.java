/*
 * Passes each message straight to android.util.Log and keeps no state of its own. The overloads
 * differ only in the Log priority they use: i for log and info, d for debug and d, w for warn,
 * warning and logMessage, and e for error, e, logError and logException. They also differ in
 * whether the tag is given or taken from the source object's simple class name. Messages go
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.selbero.azimov.util;

import android.util.Log;

/**
 * The app's logging front: each call goes to android.util.Log under the given tag.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Log.WARN is the same priority that warn, warning and logMessage log at.
     */
    public static int defaultLevel() {
        return Log.WARN;
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }

    /** Logs a message for an object, under its class name. */
    public static void log(Object source, String message) {
        // An anonymous class has an empty simple name, so its messages carry an empty tag.
        Log.i(source.getClass().getSimpleName(), String.valueOf(message));
    }

    /** Logs a throwable for an object, under its class name, at the given level. */
    public static void log(Object source, int level, Throwable throwable) {
        // The throwable is written as its full stack-trace text; level takes a Log priority such
        // as the one defaultLevel returns.
        Log.println(level, source.getClass().getSimpleName(), Log.getStackTraceString(throwable));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warning(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void logMessage(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logError(Object source, String message, Throwable throwable) {
        Log.e(source.getClass().getSimpleName(), String.valueOf(message), throwable);
    }

    public static void logException(String tag, String method, Throwable throwable) {
        // The method text is passed on as the message without String.valueOf, unlike the other
        // calls.
        Log.e(tag, method, throwable);
    }
}
