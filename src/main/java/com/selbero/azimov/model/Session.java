package com.selbero.azimov.model;

/**
 * A session of the schedule: a row of the event database's "event" table.
 */
public class Session extends DataObject {

    /** The Session with the given serial; nothing is read from the database here. */
    public Session(long serial) {
        super("event", serial);
    }
}
