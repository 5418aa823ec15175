package com.selbero.azimov.analytics;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.contract.AgendaItem;
import com.selbero.azimov.util.DateUtils;

import java.util.Date;

/**
 * A My Agenda row of a session read from a cursor: a copy of the cursor's current row (the
 * loader closes its cursor later), drawn by the given schedule row binder.
 */
public class CursorMeeting implements AgendaItem {

    private final MatrixCursor row;

    private final BaseCursorAdapter binder;

    public CursorMeeting(Cursor cursor, BaseCursorAdapter binder) {
        this.binder = binder;
        this.row = new MatrixCursor(cursor.getColumnNames(), 1);
        Object[] values = new Object[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
        }
        row.addRow(values);
        row.moveToFirst();
    }

    @Override
    public View getView(View convertView) {
        View view = convertView != null ? convertView : binder.newView(binder.getContext(), row, null);
        binder.bindView(view, binder.getContext(), row);
        return view;
    }

    @Override
    public Date getDate() {
        int index = row.getColumnIndex("time_start");
        return index >= 0 ? DateUtils.parse(row.getString(index)) : null;
    }
}
