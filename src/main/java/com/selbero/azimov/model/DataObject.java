package com.selbero.azimov.model;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's base record of the event database: one object of an object table (a session, a
 * speaker, an exhibitor...), keyed in its table by its integer serial, with its type, the name of
 * its kind ("event" for a session). Its kinds: Session, Entity, LinkedItem, Attendee.
 */
public class DataObject {

    private long serial;

    private String type;

    /**
     * An object of the given kind (its table, e.g. "event") and serial. Nothing is read from the
     * database here.
     */
    protected DataObject(String type, long serial) {
        this.type = type;
        this.serial = serial;
    }

    /** The object's key in its table. */
    public long getSerial() {
        return serial;
    }

    /** The name of the object's kind, e.g. "event" for a session. */
    public String getType() {
        return type;
    }

    /** The object's id as the analytics and recommendations name it: its serial as text. */
    public String objectId() {
        return String.valueOf(serial);
    }

    /** The object's canonical type ("session", "entity", "venue", "attendee"...). */
    public String objectType() {
        return CanonicalTypeKtKt.canonicalType(this);
    }

    /** The object's sub type: its details display type (e.g. "et_speaker_type"), or null. */
    public String objectSubType() {
        return readColumn("details_display_type");
    }

    /** The object's name, or null. */
    public String name() {
        return readColumn("name");
    }

    /** The object's serial on the backend it was synchronised from, or null. */
    public String originalSerial() {
        return readColumn("original_serial");
    }

    /**
     * Reads a text column of this object's row in its table of the event database. Null when no
     * database is open, the row is missing or the table has no such column.
     */
    protected String readColumn(String column) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + column + " FROM " + type + " WHERE serial = ?",
                    new String[]{String.valueOf(serial)});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // no such table or column in this event's database
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The object's type as the texts keyed per type name it: its kind, e.g. "event". */
    public String getObjectType() {
        return getType();
    }

    /** The object's id: its serial. */
    public long getId() {
        return serial;
    }

    /** The object's details for the reminder and calendar screens. */
    public com.selbero.azimov.contract.ItemDetails getDetails() {
        return new ObjectDetails(this);
    }
}
