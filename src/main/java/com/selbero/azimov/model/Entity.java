package com.selbero.azimov.model;

import com.selbero.azimov.util.CursorLoaderBuilder;
import android.content.Context;

/**
 * An index entity (a speaker, an exhibitor...): a row of the event database's "event_type" table.
 */
public class Entity extends DataObject {

    /** The Entity with the given serial; nothing is read from the database here. */
    public Entity(long serial) {
        super("event_type", serial);
    }

    /** The kinds of entities (speakers, exhibitors...): the names of the top index categories. */
    public static String[] getTypes() {
        return SearchCursors.names("SELECT name FROM event_type_category WHERE parent_ref IS NULL"
                + " ORDER BY sort_order, name COLLATE NOCASE");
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
    /** Entity rows: _id, serial, name, name_index, details_display_type. */
    private static final String SELECT = "SELECT serial AS _id, serial, name, name_index,"
            + " details_display_type FROM event_type";

    /** The other entities of this entity's kind (its details_display_type), in list order. */
    public CursorLoaderBuilder getModelsLoader(Context context) {
        String id = String.valueOf(getSerial());
        return new CursorLoaderBuilder(context, SELECT + " WHERE " + SAME_KIND
                + " ORDER BY sort_order, name COLLATE NOCASE", id, id);
    }

    /** The latest (highest serial) ten other entities of this entity's kind. */
    public CursorLoaderBuilder getRecentLoader(Context context) {
        String id = String.valueOf(getSerial());
        return new CursorLoaderBuilder(context, SELECT + " WHERE " + SAME_KIND
                + " ORDER BY serial DESC LIMIT 10", id, id);
    }

    /** Same as {@link #getModelsLoader(Context)}: the index this entity belongs to. */
    public CursorLoaderBuilder getIndexLoader(Context context) {
        return getModelsLoader(context);
    }

    /**
     * The sessions linked to this entity through the event_type_event_links table, when the
     * event database has it; otherwise nothing is loaded.
     */
    public CursorLoaderBuilder indexLoader(Context context) {
        if (!com.selbero.azimov.util.ConfigStore.isEnabled(context, "event_type_event_links")) {
            return CursorLoaderBuilder.create(context);
        }
        return Session.sessions(context, "event.serial IN (SELECT event FROM event_type_event_links"
                + " WHERE event_type = ?)", String.valueOf(getSerial()));
    }

    /**
     * The entities of the index category (all entities for -1), ordered by the columns given.
     * With showAll the category is taken as a group: the entities of its subcategories are
     * listed too. The list type is not read (nothing shows what it filters).
     */
    public static CursorLoaderBuilder createLoader(Context context, long categorySerial, long listType,
                                                   boolean showAll, String... orderBy) {
        String order = orderBy.length == 0 ? "" : " ORDER BY " + android.text.TextUtils.join(", ", orderBy);
        if (categorySerial == -1) {
            return new CursorLoaderBuilder(context, SELECT + order);
        }
        String id = String.valueOf(categorySerial);
        String categories = showAll
                ? "SELECT serial FROM event_type_category WHERE serial = ? OR parent_ref = ?" : "SELECT ?";
        String where = " WHERE serial IN (SELECT event_type FROM event_type_event_type_category_links"
                + " WHERE event_type_category IN (" + categories + "))";
        return showAll ? new CursorLoaderBuilder(context, SELECT + where + order, id, id)
                : new CursorLoaderBuilder(context, SELECT + where + order, id);
    }

    private static final String SAME_KIND = "serial != ? AND COALESCE(details_display_type, '') ="
            + " COALESCE((SELECT details_display_type FROM event_type WHERE serial = ?), '')";

    /** The serial of the entity with the backend id, -1 when none. */
    public static long getIdFromSerial(String originalSerial) {
        return idFromOriginalSerial("event_type", originalSerial);
    }
}
