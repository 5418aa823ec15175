package com.selbero.azimov.model;

/**
 * A category of index entities (speakers, exhibitors...): a row of the event database's
 * "event_type_category" table, with the colours its label is drawn in (optional columns bg_color
 * and text_color, "#RRGGBB").
 */
public class IndexEntry extends CategoryItem {

    /** The category with the given serial; nothing is read from the database here. */
    public IndexEntry(long serial) {
        super("event_type_category", serial);
    }

    /** The name of the index category with the serial, or null. */
    public static String getTitle(long serial) {
        return getNameById("event_type_category", serial);
    }

    /** The parent of the index category with the serial, 0 for a top category. */
    public static long getParentSerial(long serial) {
        return getParentId("event_type_category", serial);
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
