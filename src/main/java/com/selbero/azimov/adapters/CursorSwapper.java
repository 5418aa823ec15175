package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A cursor adapter whose cursor the loader callbacks swap in and out (the loader owns and closes
 * the cursors). Subclasses make and bind the row views.
 */
public abstract class CursorSwapper extends CursorAdapter {

    public CursorSwapper(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /** Swaps in the cursor (null to drop it); the old one is left to its loader. */
    public void setCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    /** Rebinds the rows after the adapter's settings changed. */
    public void load() {
        notifyDataSetChanged();
    }

    /** Drops the current cursor, so the adapter is empty until the next one is swapped in. */
    public void reset() {
        swapCursor(null);
    }
}
