/*
 * Inflates and binds the ticket row view: loads the status picture into its image, makes a tap
 * post a web-navigation message carrying the row's URL on the event bus, and sets the row
 * description for accessibility.
 */
package com.selbero.azimov.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.ItemViewBinder;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.detail.TicketRow;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.PictureLoader;

/**
 * Default item binder
 */
public class TicketItemBinder implements ItemViewBinder {
    @Override
    public View createView(final TicketRow row,
                                            ViewGroup group) {
        // inflate a new view
        View v = LayoutInflater.from(group.getContext())
                                    .inflate(R.layout.detail_ticket_view,
                                             group,
                                             false);
        // createView reuses bindView, so a freshly inflated view and a recycled one are bound the
        // same way.
        bindView(row, v);
        return v;
    }

    @Override
    public void bindView(final TicketRow row,
                                           View v) {
        // status
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_ticket_status);
        PictureLoader.PictureRequest.of(imageView, row.status)
                .load();

        // A new listener replaces any previous one on each bind, so a recycled view always opens
        // the URL of the row bound last.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MessageArguments args = new MessageArguments("/web");
                args.setUrl(row.url);
                EventBus.post(args);
            }
        });

        v.setContentDescription(row.description);
    }

}
