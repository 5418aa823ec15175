package com.selbero.azimov.model;

/**
 * An index entity (a speaker, an exhibitor...): a row of the event database's "event_type" table.
 */
public class Entity extends DataObject {

    /** The Entity with the given serial; nothing is read from the database here. */
    public Entity(long serial) {
        super("event_type", serial);
    }

    /**
     * The entity's first category (an event_type_category row, linked through
     * event_type_event_type_category_links as sessions and venues link theirs), or null when it
     * has none or the event's database keeps no such link.
     */
    public IndexEntry getIndexEntry(android.content.Context context) {
        net.sqlcipher.database.SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        android.database.Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT c.serial FROM event_type_category c"
                    + " JOIN event_type_event_type_category_links l ON l.event_type_category = c.serial"
                    + " WHERE l.event_type = ? ORDER BY c.sort_order LIMIT 1",
                    new String[]{String.valueOf(getSerial())});
            return cursor.moveToFirst() ? new IndexEntry(cursor.getLong(0)) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
