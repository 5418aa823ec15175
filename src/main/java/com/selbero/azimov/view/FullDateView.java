package com.selbero.azimov.view;

import android.view.Gravity;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.format.DateFormatter;

import app.config.AppConfig;

import java.util.Calendar;

/**
 * A schedule day's tab in the "full" calendar style: the CONFIG_schedule_calendar_full_format
 * pattern ("EEEE, MMMM dd" by default). The "show all" entry (-1 ms) reads "All".
 */
public class FullDateView extends TextView {

    public FullDateView(Calendar date, DateFormatter formatter) {
        this(date, formatter, AppConfig.getScheduleCalendarFullFormat());
    }

    /** A tab showing the day in this pattern. */
    protected FullDateView(Calendar date, DateFormatter formatter, String pattern) {
        super(Controller.getAppContext());
        setGravity(Gravity.CENTER);
        setPadding(24, 12, 24, 12);
        setText(date.getTimeInMillis() == -1L ? getContext().getString(R.string.all) : formatter.format(date, pattern));
    }
}
