package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.user.UserData;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user database's favourite sessions (table EventFavorites): a row per session with its
 * status ("active": 0 none, else favourited or, for registrations, 1 registered, 2 waitlisted,
 * 3 alternate), the event it belongs to (pid) and its sync state (synchronised_ext: 0 changed on
 * the device, else synchronised).
 */
public final class EventFavorites {

    public static final String TABLE = "EventFavorites";

    private EventFavorites() {
    }

    /** Makes the favourites table of a kind (EventFavorites, IndexFavorites...) when missing. */
    public static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (serial INTEGER PRIMARY KEY, active INTEGER, pid TEXT, synchronised_ext INTEGER)");
    }

    /** The sessions with a non-zero status. */
    public static List<Session> getActiveEvents() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        createTable(db, TABLE);
        List<Session> sessions = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT serial FROM " + TABLE + " WHERE active <> 0", new String[0])) {
            while (cursor.moveToNext()) {
                sessions.add(new Session(cursor.getLong(0)));
            }
        }
        return sessions;
    }

    /** The session's status, 0 when it has none. */
    public static int getStatus(long serial) {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        createTable(db, TABLE);
        try (Cursor cursor = db.rawQuery("SELECT active FROM " + TABLE + " WHERE serial = ?",
                new String[]{String.valueOf(serial)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Stores the session's status for the selected event, with its sync state. */
    public static void setStatus(long serial, int status, int syncState) {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        createTable(db, TABLE);
        ContentValues values = new ContentValues();
        values.put("serial", serial);
        values.put("active", status);
        values.put("pid", AppIdentity.getAppId());
        values.put("synchronised_ext", syncState);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
