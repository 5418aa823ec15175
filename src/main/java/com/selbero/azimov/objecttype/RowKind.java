package com.selbero.azimov.objecttype;

/**
 * Kinds of rows
 */
public enum RowKind {
    /**
     * an index row
     */
    INDEX,
    /**
     * an attendee row
     */
    ATTENDEE,
    /**
     * a venue row
     */
    VENUE,
    /**
     * an event row
     */
    EVENT;

}
