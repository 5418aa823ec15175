package com.selbero.azimov.model;

/**
 * An attendee of the event: a row of the event database's "attendee" table.
 */
public class Attendee extends DataObject {

    /** The Attendee with the given serial; nothing is read from the database here. */
    public Attendee(long serial) {
        super("attendee", serial);
    }
}
