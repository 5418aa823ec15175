package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;

/**
 * Schedule rows of the sessions held at one venue: their times, without the venue.
 */
public class VenueAdapter extends ScheduleAdapter {

    public VenueAdapter(Context context, View.OnClickListener listener) {
        super(context, null, listener);
        setMultipleVenues(false);
    }
}
