package com.selbero.azimov.model;

/**
 * A session category: a row of the event database's "event_category" table, with the colours
 * its label is drawn in (optional columns bg_color and text_color, "#RRGGBB").
 */
public class EventDetails extends CategoryItem {

    /** The category with the given serial; nothing is read from the database here. */
    public EventDetails(long serial) {
        super("event_category", serial);
    }

    /** The parent of the event category with the serial, 0 for a top category or none. */
    public static long getParentId(long serial) {
        return getParentId("event_category", serial);
    }

    /** The ref (name) of the event category with the serial, naming its banner; null for none. */
    public static String getRef(long serial) {
        return getNameById("event_category", serial);
    }

    /** The label's background colour, or null. */
    public String getBackgroundColor() {
        return readColumn("bg_color");
    }

    /** The label's text colour, or null. */
    public String getTextColor() {
        return readColumn("text_color");
    }
}
