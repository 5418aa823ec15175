package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * A cursor adapter whose cursor the loader callbacks swap in and out (the loader owns and closes
 * the cursors). Subclasses make and bind the row views.
 */
public abstract class CursorSwapper extends CursorAdapter {

    public CursorSwapper(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /** The layout each row is made from (see {@link #newView}); 0 when the subclass makes its rows. */
    private int rowLayout;

    /** An adapter, empty until a cursor is swapped in, whose rows are made from the layout. */
    public CursorSwapper(Context context, int rowLayout) {
        this(context, (Cursor) null);
        this.rowLayout = rowLayout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(rowLayout, parent, false);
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
