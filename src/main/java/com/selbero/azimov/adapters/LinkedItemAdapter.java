/*
 * Supplies the owner object for cursor rows of linked items, so each row resolves to an object the
 * base adapter can open.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;

/**
 * Rows of venues (linked items): a click opens the venue.
 */
public class LinkedItemAdapter extends BaseCursorAdapter {

    public LinkedItemAdapter(Context context) {
        super(context, null, null);
    }

    @Override
    protected DataObject createOwner(Cursor cursor, long id) {
        DataObject session = super.createOwner(cursor, id);
        // Prefers the base adapter's owner; when it returns null, the row's id becomes a
        // LinkedItem.
        return session != null ? session : new LinkedItem(id);
    }
}
