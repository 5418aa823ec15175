package com.selbero.azimov.contract;

import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.detail.TicketRow;

/**
 * Makes and fills the view of a details page's ticket row.
 */
public interface ItemViewBinder {

    /** Inflates the row's view into the group and fills it. */
    View createView(TicketRow row, ViewGroup group);

    /** Fills the row's view. */
    void bindView(TicketRow row, View view);
}
