package com.selbero.azimov.adapters;

import android.content.Context;

/**
 * Plain rows of whatever a loader gives (name and subtitle); a click opens a session row.
 */
public class CursorAdapter2 extends BaseCursorAdapter {

    public CursorAdapter2(Context context) {
        super(context, null, null);
    }
}
