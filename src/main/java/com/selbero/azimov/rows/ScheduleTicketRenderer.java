/*
 * Renders a ticket as a row showing its title in the ticket's color, and a click on the row posts
 * a "/web" navigation carrying the ticket's url to the event bus. createView inflates the row
 * layout and delegates to bindView, which is public, so an existing row view can also be rebound
 * to another ticket without inflating again.
 */
package com.selbero.azimov.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.Ticket;
import com.selbero.azimov.contract.TicketRenderer;
import com.selbero.azimov.model.bus.EventBus;

/**
 * Ticket renderer
 *
 */
public class ScheduleTicketRenderer implements TicketRenderer {

    @Override
    public View createView(final Ticket ticket, final ViewGroup parent) {
        // Because attachToRoot is false, inflate returns the new layout itself, so root, and
        // everything bindView touches, is the new layout rather than the parent.
        final View root = LayoutInflater.from(Controller.getContext())
                .inflate(Layouts.schedule_ticket_view, parent, false);
        bindView(ticket, root);
        return root;
    }

    @Override
    public void bindView(final Ticket ticket, final View rootView) {
        final TextView title = (TextView) rootView.findViewById(Ids.tv_title);

        // ticket.color goes to setTextColor(int), so it must be a packed color value, not a
        // resource id.
        title.setTextColor(ticket.color);
        title.setText(ticket.title);

        // Each bind replaces the click listener, so a reused row opens the url of the ticket bound
        // to it last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route and url travel in a MessageArguments posted to the event bus; this
                // renderer does not open the page itself.
                final MessageArguments navigation = new MessageArguments("/web");
                navigation.setUrl(ticket.url);
                EventBus.post(navigation);
            }
        });

    }
}
