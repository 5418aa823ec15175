package com.selbero.azimov.model.feedback;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.model.user.UserData;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's answer to one feedback question of an object (event id, session id, question set
 * position, question id), kept in the user database's feedback_answers table. Its values are a
 * JSON array of strings (option ids, a number, a text). Question id -1 holds the attendance:
 * ["1"] attended, ["-1"] did not attend. An answer is sent once (sent) and may be locked after.
 */
public class Answer {

    static final String TABLE = "feedback_answers";

    private static SQLiteDatabase preparedDatabase;

    private final String eventId;
    private final String sessionId;
    private final int position;
    private final long questionId;
    private String json;
    private boolean locked;
    private boolean sent;

    /** The answer with these keys, with its stored values when there are any. */
    public Answer(String eventId, String sessionId, int position, long questionId) {
        this.eventId = eventId;
        this.sessionId = sessionId == null ? "" : sessionId;
        this.position = position;
        this.questionId = questionId;
        Cursor c = database().rawQuery("SELECT json, locked, sent FROM " + TABLE
                + " WHERE event_id = ? AND session_id = ? AND position = ? AND question_id = ?",
                new String[]{eventId, this.sessionId, String.valueOf(position), String.valueOf(questionId)});
        try {
            if (c.moveToFirst()) {
                json = c.getString(0);
                locked = c.getInt(1) != 0;
                sent = c.getInt(2) != 0;
            }
        } finally {
            c.close();
        }
    }

    /** The stored values as JSON text, or null when not answered. */
    public String getJson() {
        return json;
    }

    /** The values; empty when not answered. */
    public JSONArray getValues() {
        try {
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Sets the values (kept by {@link #save()}); an empty array clears the answer. */
    public void setValues(JSONArray values) {
        json = values == null || values.length() == 0 ? null : values.toString();
    }

    /** True when the answer was submitted and locked. */
    public boolean isLocked() {
        return locked;
    }

    /** True when the current values were sent to the backend. */
    public boolean isSent() {
        return sent;
    }

    public String getEventId() {
        return eventId;
    }

    public long getQuestionId() {
        return questionId;
    }

    /** Records that the user attended (values ["1"]). */
    public void markAttended() {
        json = "[\"1\"]";
    }

    /** Records that the user did not attend (values ["-1"]). */
    public void markNotAttended() {
        json = "[\"-1\"]";
    }

    /** Stores the values; changed values are to be sent again. */
    public void save() {
        sent = false;
        write();
    }

    /** Records that the values were sent, locking the answer when asked to. */
    public void markSent(boolean lock) {
        sent = true;
        locked = locked || lock;
        write();
    }

    /** The answer as the backend takes it. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("object_id", eventId).put("session_id", sessionId)
                .put("question_set", position).put("question_id", questionId)
                .put("values", getValues());
    }

    private void write() {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("session_id", sessionId);
        values.put("position", position);
        values.put("question_id", questionId);
        values.put("json", json);
        values.put("locked", locked ? 1 : 0);
        values.put("sent", sent ? 1 : 0);
        database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored answers whose values were not sent yet. */
    public static java.util.List<Answer> getUnsent() {
        java.util.List<Answer> answers = new java.util.ArrayList<>();
        Cursor c = database().rawQuery("SELECT event_id, session_id, position, question_id FROM "
                + TABLE + " WHERE sent = 0", new String[0]);
        try {
            while (c.moveToNext()) {
                answers.add(new Answer(c.getString(0), c.getString(1), c.getInt(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return answers;
    }

    /**
     * The ids of the objects (event_id) whose feedback was submitted: the user's attendance is
     * recorded (as a submit records it) and answers of the object reached the backend.
     */
    public static java.util.Set<String> getSubmittedObjectIds() {
        java.util.Set<String> ids = new java.util.HashSet<>();
        Cursor c = database().rawQuery("SELECT DISTINCT event_id FROM " + TABLE + " a WHERE question_id = -1"
                + " AND EXISTS (SELECT 1 FROM " + TABLE + " s WHERE s.event_id = a.event_id AND s.sent = 1)",
                new String[0]);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The open user database, with the answers table made if it is missing. */
    static synchronized SQLiteDatabase database() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        if (db != preparedDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (event_id TEXT NOT NULL, "
                    + "session_id TEXT NOT NULL, position INTEGER NOT NULL, "
                    + "question_id INTEGER NOT NULL, json TEXT, locked INTEGER DEFAULT 0, "
                    + "sent INTEGER DEFAULT 0, "
                    + "PRIMARY KEY (event_id, session_id, position, question_id))");
            preparedDatabase = db;
        }
        return db;
    }
}
