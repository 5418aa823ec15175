package com.selbero.azimov.model;

import com.selbero.azimov.util.CursorLoaderBuilder;
import android.content.Context;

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

    /** The serial that the object's rows in other tables (data_extensions...) refer to. */
    public long getSerialRef() {
        return serial;
    }

    /** True when the given name is the object's kind ("event", "event_type", "venue"...). */
    public boolean isType(String name) {
        return type != null && type.equals(name);
    }

    /** True when the event database holds the object's row. */
    public boolean exists() {
        return readColumn("serial") != null;
    }

    /** Opens the object's details: the object is posted on the bus, whose screens show it. */
    public void open() {
        com.selbero.azimov.model.bus.EventBus.post(this);
    }

    /** The object's own row of its table (_id, serial, name), as a list of one. */
    public CursorLoaderBuilder createLoader(Context context) {
        return new CursorLoaderBuilder(context, "SELECT serial AS _id, serial, name FROM " + type
                + " WHERE serial = ?", String.valueOf(serial));
    }

    /** The object's item rows: by default its own row, see {@link #createLoader(Context)}. */
    public CursorLoaderBuilder createItemLoader(Context context) {
        return createLoader(context);
    }

    /**
     * The object's rows of a data table (the section's table, e.g. data_extensions): every row
     * whose serial_ref is this object, with its rowid as _id. A table name that is not a plain
     * identifier loads nothing.
     */
    public CursorLoaderBuilder createLoader(String tableName) {
        Context context = com.selbero.azimov.Controller.getContext();
        if (tableName == null || !tableName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, "SELECT rowid AS _id, * FROM " + tableName
                + " WHERE serial_ref = ?", String.valueOf(serial));
    }

    /**
     * The categories the object is linked to: event_category for a session, venue_category for a
     * venue (through their link tables). Other kinds have no category links: nothing is loaded.
     */
    public CursorLoaderBuilder createCategoryLoader(Context context) {
        String link;
        if ("event".equals(type)) {
            link = "SELECT c.serial AS _id, c.serial, c.name, c.picture_url FROM event_category c"
                    + " JOIN event_event_category_links l ON l.event_category = c.serial"
                    + " WHERE l.event = ? ORDER BY c.sort_order, c.name COLLATE NOCASE";
        } else if ("venue".equals(type)) {
            link = "SELECT c.serial AS _id, c.serial, c.name, c.picture_url FROM venue_category c"
                    + " JOIN venue_venue_category_links l ON l.venue_category = c.serial"
                    + " WHERE l.venue = ? ORDER BY c.sort_order, c.name COLLATE NOCASE";
        } else {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, link, String.valueOf(serial));
    }
}
