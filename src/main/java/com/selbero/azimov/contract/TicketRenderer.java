package com.selbero.azimov.contract;

import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.analytics.Ticket;

/**
 * Makes and fills the view of a ticket.
 */
public interface TicketRenderer {

    /** Inflates the ticket's view into the parent and fills it. */
    View createView(Ticket ticket, ViewGroup parent);

    /** Fills the ticket's view. */
    void bindView(Ticket ticket, View rootView);
}
