package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;

/**
 * Rows of sessions or of index entities: rows with times are sessions, the others entities; a
 * click opens the row's object.
 */
public class EventIndexAdapter extends BaseCursorAdapter {

    public EventIndexAdapter(Context context) {
        super(context, null, null);
    }

    /** Binds the rows with the current settings. */
    public void initialize() {
        load();
    }

    @Override
    protected DataObject createOwner(Cursor cursor, long id) {
        DataObject session = super.createOwner(cursor, id);
        return session != null ? session : new Entity(id);
    }
}
