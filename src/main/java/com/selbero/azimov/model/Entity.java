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

    private static final String SAME_KIND = "serial != ? AND COALESCE(details_display_type, '') ="
            + " COALESCE((SELECT details_display_type FROM event_type WHERE serial = ?), '')";
}
