package com.selbero.azimov.rows;

import android.view.View;

import com.selbero.azimov.format.DateFormatter;
import com.selbero.azimov.view.FullDateView;
import com.selbero.azimov.view.MiddleDateView;
import com.selbero.azimov.view.ShortDateView;

import java.util.Calendar;

import app.config.AppConfig;

/**
 * A date view factory, which is configured by the style set in the
 * event
 */
public class DateViewFactory {
    /**
     * the configured style
     */
    private String style;

    /**
     * the formatter
     */
    private DateFormatter formatter;

    /**
     * constructor
     *
     */
    public DateViewFactory() {
        // init formatter
        formatter = new DateFormatter();

        // get the style and lowercase
        style = AppConfig.getScheduleCalendarStyle();
        // The style is read once, when the factory is built, so later config changes are not seen.
        // Lowercasing lets "Full" or "MIDDLE" match the case-sensitive switch below.
        style = style.toLowerCase();
    }

    /**
     * Create a new view
     *
     * @param date the date to display in the view
     *
     * @return the view configured according to live configuration
     */
    public View createView(Calendar date) {
        View v;
        // check for style
        switch (style) {
            case "full":
                v = new FullDateView(date, formatter);
                break;
            case "middle":
                v = new MiddleDateView(date, formatter);
                break;
            case "short":
            // Any unknown or empty style falls back to the short view.
            default:
                v = new ShortDateView(date, formatter);
                break;
        }

        return v;
    }

    /**
     * Determine if style is short
     *
     */

    public boolean isShortStyle() {
        // This is true only for "short" itself. An unknown style still renders a short view but
        // reports false here.
        return style.equalsIgnoreCase("short");
    }
}
