package com.selbero.azimov.view;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback question whose options are the items linked to the event (their serial and name,
 * from the cursor given before binding).
 */
public class EventLinkQuestionView extends MultiChoiceQuestionView {

    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public EventLinkQuestionView(Context context) {
        super(context);
    }

    /** Reads the linked items (serial, name columns) and closes the cursor. */
    public void setCursor(Cursor cursor) {
        ids.clear();
        names.clear();
        try {
            int serial = cursor.getColumnIndexOrThrow("serial");
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(serial));
                names.add(name >= 0 ? cursor.getString(name) : cursor.getString(serial));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected int optionCount() {
        return ids.size();
    }

    @Override
    protected String optionId(int i) {
        return ids.get(i);
    }

    @Override
    protected String optionTitle(int i) {
        return names.get(i);
    }
}
