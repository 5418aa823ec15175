package com.selbero.azimov.model;

/**
 * An index entity (a speaker, an exhibitor...): a row of the event database's "event_type" table.
 */
public class Entity extends DataObject {

    /** The Entity with the given serial; nothing is read from the database here. */
    public Entity(long serial) {
        super("event_type", serial);
    }
}
