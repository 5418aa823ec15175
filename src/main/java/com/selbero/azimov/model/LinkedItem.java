package com.selbero.azimov.model;

/**
 * A venue, the place a session links to: a row of the event database's "venue" table.
 */
public class LinkedItem extends DataObject {

    /** The LinkedItem with the given serial; nothing is read from the database here. */
    public LinkedItem(long serial) {
        super("venue", serial);
    }
}
