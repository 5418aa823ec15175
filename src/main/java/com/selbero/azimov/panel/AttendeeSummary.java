package com.selbero.azimov.panel;

import android.database.Cursor;

import com.selbero.azimov.model.user.UserData;

/**
 * Who attends a meeting: its "attendees" extension in the user database's meeting_extra table
 * (the attendees' names, one a line), keyed by the meeting's serial.
 */
public class AttendeeSummary {

    private final String serial;

    public AttendeeSummary(String serial) {
        this.serial = serial;
    }

    /** The attendees' names, one a line; "" when the meeting names none. */
    public String getText() {
        try (Cursor cursor = UserData.getInstance().getDatabase().rawQuery(
                "SELECT value FROM meeting_extra WHERE serial = ? AND key = 'attendees'", new String[]{serial})) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0).trim() : "";
        } catch (RuntimeException e) {
            // no meeting_extra table yet
            return "";
        }
    }
}
