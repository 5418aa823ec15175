package com.selbero.azimov.model.feedback;

import android.database.Cursor;

/**
 * Feedback events posted on the event bus, and the stored attendance of an object.
 */
public final class FeedbackEvents {

    private FeedbackEvents() {
    }

    /** Posted when an answer was saved on the device, so lists of feedback refresh. */
    public static class Save {
    }

    /** Posted to have the user's feedback answers synchronised with the backend. */
    public static class Sync {
    }

    /**
     * The stored attendance of the object (the values of its question -1 answer, e.g. ["1"] or
     * ["-1"]), or null when none is stored.
     */
    public static String getAttendance(String eventId, String sessionId) {
        Cursor c = Answer.database().rawQuery("SELECT json FROM " + Answer.TABLE
                + " WHERE event_id = ? AND session_id = ? AND question_id = -1 ORDER BY rowid DESC LIMIT 1",
                new String[]{eventId, sessionId == null ? "" : sessionId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
