package com.selbero.azimov.model.notes;

import com.selbero.azimov.objecttype.ObjectType;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.util.CursorUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee's note and rating on an object of the event (a session, a speaker...), kept in the
 * user database's "notes" table, one row per object type and serial; and their export as text.
 */
public final class NoteEntry {

    private static final String TABLE = "notes";

    private static SQLiteDatabase preparedDatabase;

    private NoteEntry() {
    }

    /** One note: its text, its rating (-1 when no rating is given) and the object it is on. */
    public static class Values {
        public String text = "";
        public float rating;
        public long objectSerial;
        public ObjectType objectType;
    }

    /** Stores the note on the object, replacing the one it had. */
    public static void save(ObjectType objectType, long objectSerial, String text, float rating) {
        ContentValues row = new ContentValues();
        row.put("object_type", objectType.name());
        row.put("object_serial", objectSerial);
        row.put("text", text);
        row.put("rating", rating);
        row.put("updated", System.currentTimeMillis());
        database().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The note stored on the object, or null when it has none. */
    public static Values find(ObjectType objectType, long objectSerial) {
        Cursor cursor = null;
        try {
            cursor = database().rawQuery("SELECT text, rating, object_serial, object_type FROM " + TABLE
                            + " WHERE object_type = ? AND object_serial = ?",
                    new String[]{objectType.name(), String.valueOf(objectSerial)});
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /** Every stored note, the latest changed first. */
    public static List<Values> findAll() {
        List<Values> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database().rawQuery("SELECT text, rating, object_serial, object_type FROM " + TABLE
                    + " ORDER BY updated DESC", (String[]) null);
            while (cursor.moveToNext()) {
                notes.add(read(cursor));
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return notes;
    }

    /** Shares the given notes as text through the apps the user picks (mail, messages...). */
    public static void exportNotes(Activity activity, Values[] notes) {
        if (activity == null || notes.length == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Values note : notes) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            String name = objectName(note.objectType, note.objectSerial);
            if (!TextUtils.isEmpty(name)) {
                text.append(name).append('\n');
            }
            if (note.rating >= 0) {
                text.append(String.format("%.1f/5", note.rating)).append('\n');
            }
            text.append(note.text);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** Shares every stored note. */
    public static void exportAllNotes(Activity activity) {
        exportNotes(activity, findAll().toArray(new Values[0]));
    }

    private static Values read(Cursor cursor) {
        Values values = new Values();
        values.text = cursor.isNull(0) ? "" : cursor.getString(0);
        values.rating = cursor.getFloat(1);
        values.objectSerial = cursor.getLong(2);
        values.objectType = ObjectType.valueOf(cursor.getString(3));
        return values;
    }

    /** The object's name from the event database, or null. */
    private static String objectName(ObjectType objectType, long serial) {
        String table = objectType == ObjectType.INDEX || objectType == ObjectType.EVENT_TYPE
                ? "event_type" : objectType.name().toLowerCase(java.util.Locale.US);
        return new com.selbero.azimov.model.DataObject(table, serial) {
        }.name();
    }

    /** The open user database, with the table made if it is missing. */
    private static synchronized SQLiteDatabase database() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        if (db != preparedDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "object_type TEXT NOT NULL, "
                    + "object_serial INTEGER NOT NULL, "
                    + "text TEXT, "
                    + "rating REAL, "
                    + "updated INTEGER, "
                    + "PRIMARY KEY (object_type, object_serial))");
            preparedDatabase = db;
        }
        return db;
    }
}
