package com.selbero.azimov.adapters;

import android.content.Context;

/**
 * Rows of attendees (their names); a tap opens the attendee.
 */
public class AttendeeRow extends BaseCursorAdapter {

    public AttendeeRow(Context context) {
        super(context, null, null);
    }

    @Override
    protected com.selbero.azimov.model.DataObject createOwner(android.database.Cursor cursor, long id) {
        return new com.selbero.azimov.model.Attendee(id);
    }
}
