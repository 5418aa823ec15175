package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Schedule rows of sessions: time and, when the sessions are held at more than one venue, the
 * venue. Clicks go to the given listener.
 */
public class ScheduleAdapter extends BaseCursorAdapter {

    private boolean multipleVenues = true;

    public ScheduleAdapter(Context context, Cursor cursor, View.OnClickListener listener) {
        super(context, cursor, listener);
    }

    /** True when the rows' sessions are held at more than one venue. */
    public boolean hasMultipleVenues() {
        return multipleVenues;
    }

    /** Whether the rows' sessions are held at more than one venue (the venue is then shown). */
    public void setMultipleVenues(boolean multipleVenues) {
        this.multipleVenues = multipleVenues;
    }

    @Override
    protected boolean showsVenue() {
        return multipleVenues;
    }
}
