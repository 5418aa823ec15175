package com.selbero.azimov.model;

/**
 * A meeting of the attendee: a row of the "meeting" table.
 */
public class MeetingRecord extends DataObject {

    /** The MeetingRecord with the given serial; nothing is read from the database here. */
    public MeetingRecord(long serial) {
        super("meeting", serial);
    }
}
