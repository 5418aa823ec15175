package com.selbero.azimov.model.tracking;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.model.user.UserData;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The game actions the user took that the backend has not got yet. GameApi saves each one here
 * and deletes it once a sync has delivered it. They are rows of the table game_pending_actions in
 * the user database (UserData), which is created there on first use.
 */
public final class AnalyticsTrackUseCase {

    private static final String TABLE = "game_pending_actions";

    /** SQLite's smallest limit on the parameters of one statement is 999. */
    private static final int DELETE_BATCH = 500;

    /** The user database the table was last made sure of; UserData opens another per event. */
    private static SQLiteDatabase preparedDatabase;

    private AnalyticsTrackUseCase() {
    }

    /**
     * Stores an action to send: its key, its data as JSON object text (none for a null map) and
     * the time now, in ISO 8601 UTC.
     */
    public static void saveAction(String key, Map<String, Object> data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues values = new ContentValues();
        values.put("action_key", key);
        values.put("data", data == null ? null : new JSONObject(data).toString());
        values.put("created_at", format.format(new Date()));
        database().insertOrThrow(TABLE, null, values);
    }

    /** The stored actions, oldest first, with the columns id, key, data and time, in this order. */
    public static Cursor queryPendingActions() {
        return database().rawQuery(
                "SELECT id, action_key, data, created_at FROM " + TABLE + " ORDER BY id", (String[]) null);
    }

    /** Deletes the actions with these ids. */
    public static void deleteActions(List<Integer> ids) {
        SQLiteDatabase db = database();
        for (int from = 0; from < ids.size(); from += DELETE_BATCH) {
            List<Integer> batch = ids.subList(from, Math.min(from + DELETE_BATCH, ids.size()));
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[batch.size()];
            for (int i = 0; i < batch.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(batch.get(i));
            }
            db.delete(TABLE, "id IN (" + placeholders + ")", args);
        }
    }

    /** The open user database, with the table made if it is missing. */
    private static synchronized SQLiteDatabase database() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        if (db != preparedDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "action_key TEXT NOT NULL, "
                    + "data TEXT, "
                    + "created_at TEXT NOT NULL)");
            preparedDatabase = db;
        }
        return db;
    }
}
