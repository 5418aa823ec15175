package com.selbero.azimov.adapters;

import android.content.Context;

/**
 * Plain rows of whatever a loader gives (name and subtitle); a click opens a session row.
 */
public class CursorAdapter2 extends BaseCursorAdapter {

    public CursorAdapter2(Context context) {
        super(context, null, null);
    }

    /** Rows whose clicks go to the listener (the row's tag is its item's id). */
    public CursorAdapter2(Context context, android.view.View.OnClickListener listener) {
        super(context, null, listener);
    }
}
