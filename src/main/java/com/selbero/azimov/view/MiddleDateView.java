package com.selbero.azimov.view;

import com.selbero.azimov.format.DateFormatter;

import java.util.Calendar;

/**
 * A schedule day's tab in the "middle" calendar style: weekday, day and month ("Mon 05 Jun").
 */
public class MiddleDateView extends FullDateView {

    public MiddleDateView(Calendar date, DateFormatter formatter) {
        super(date, formatter, "EEE dd MMM");
    }
}
