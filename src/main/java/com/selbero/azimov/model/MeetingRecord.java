package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.model.user.UserData;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A meeting of the attendee: a row of the user database's "meeting" table (its _id the serial),
 * shown and detailed as a session is.
 */
public class MeetingRecord extends Session {

    /** The MeetingRecord with the given serial; nothing is read from the database here. */
    public MeetingRecord(long serial) {
        super("meeting", serial);
    }

    /**
     * A text column of the meeting's row in the user database (a session's time_start and
     * time_stop are its start_time and end_time); null when missing.
     */
    @Override
    protected String readColumn(String column) {
        column = "time_start".equals(column) ? "start_time" : "time_stop".equals(column) ? "end_time" : column;
        try {
            SQLiteDatabase db = UserData.getInstance().getDatabase();
            try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM meeting WHERE _id = ?",
                    new String[]{String.valueOf(getSerial())})) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        } catch (RuntimeException e) {
            // no meeting table yet, or no such column
            return null;
        }
    }

    /** The meeting's place: its location. */
    @Override
    public String getSubtitle() {
        return readColumn("location");
    }

    /** The meeting's description, "" when it has none. */
    public String getDescription() {
        String description = readColumn("description");
        return description == null ? "" : description;
    }

    /** True when the meeting names its attendees (see AttendeeSummary). */
    public boolean hasAttendees() {
        return !new com.selbero.azimov.panel.AttendeeSummary(String.valueOf(getSerial())).getText().isEmpty();
    }

    /** The meeting's colour ("#rrggbb"), or null. */
    public String getColor() {
        return readColumn("color");
    }

    /** The name of the image the meeting's row shows at its top right (its top_right_image), or null. */
    public String getRegistration() {
        return readColumn("top_right_image");
    }

    public ItemDetails getItemDetails() {
        return getDetails();
    }
}
