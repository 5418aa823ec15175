package com.selbero.azimov.analytics;

import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.AgendaItem;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The header of one day in My Agenda ("Saturday, Jan 30"), sorted at the day's midnight so it
 * comes before the day's rows.
 */
public class DateHeader implements AgendaItem {

    private final Date day;

    public DateHeader(Date day) {
        this.day = day;
    }

    @Override
    public View getView(View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(Controller.getContext());
        int pad = AdvertisingUtils.dpToPx(8);
        view.setPadding(pad, pad, pad, pad / 2);
        SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault());
        format.setTimeZone(DateUtils.getTimeZone());
        view.setText(format.format(day));
        return view;
    }

    @Override
    public Date getDate() {
        return day;
    }
}
