package com.selbero.azimov.view;

import com.selbero.azimov.format.DateFormatter;

import java.util.Calendar;

/**
 * A schedule day's tab in the "short" calendar style: weekday over day number ("Mon" / "05"); the month shows beside the tabs.
 */
public class ShortDateView extends FullDateView {

    public ShortDateView(Calendar date, DateFormatter formatter) {
        super(date, formatter, "EEE'\n'dd");
    }
}
