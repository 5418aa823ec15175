package com.selbero.azimov.adapters;

import android.content.Context;

/**
 * Rows of attendees (their names); a tap opens the attendee.
 */
public class AttendeeRow extends BaseCursorAdapter {

    public AttendeeRow(Context context) {
        super(context, null, null);
    }

    /** Rows whose tap calls the listener, with the attendee's serial as the row's tag. */
    public AttendeeRow(Context context, android.view.View.OnClickListener listener) {
        super(context, null, listener);
    }

    @Override
    public void bindView(android.view.View view, Context context, android.database.Cursor cursor) {
        super.bindView(view, context, cursor);
        if (clickListener != null) {
            view.setTag(readId(cursor));
        }
    }

    @Override
    protected com.selbero.azimov.model.DataObject createOwner(android.database.Cursor cursor, long id) {
        return new com.selbero.azimov.model.Attendee(id);
    }
}
