package com.selbero.azimov.contract;

import android.view.View;

import java.util.Date;

/**
 * A row of My Agenda (a favourite session, a meeting, a day's header): its view and the time it
 * is sorted by.
 */
public interface AgendaItem {

    /** The row's view, reusing convertView (a view of an item of the same class) when given. */
    View getView(View convertView);

    /** The time the row sorts by: the start of its session or meeting, the day of a header. */
    Date getDate();
}
