package com.selbero.azimov.model;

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
}
