package com.selbero.azimov.model;

/**
 * An attendee of the event: a row of the event database's "attendee" table.
 */
public class Attendee extends DataObject {

    /** The Attendee with the given serial; nothing is read from the database here. */
    public Attendee(long serial) {
        super("attendee", serial);
    }

    /** Attendees whose name (their header section) or other detail sections hold every word of the query. */
    public static com.selbero.azimov.util.CursorLoaderBuilder search(android.content.Context context, String query) {
        java.util.List<String> args = new java.util.ArrayList<>();
        String where = SearchCursors.matching("attendee", query, args).replace("attendee.name", "h.content");
        return new com.selbero.azimov.util.CursorLoaderBuilder(context, "SELECT attendee.serial AS _id, attendee.serial,"
                + " h.content AS name FROM attendee JOIN detail_sections h ON h.object_type = 'attendee'"
                + " AND h.serial_ref = attendee.serial AND h.style = 'header' WHERE " + where
                + " ORDER BY h.content COLLATE NOCASE", args.toArray(new String[0]));
    }

    /** The attendee's first name (first_name column), null when unknown. */
    public String getFirstName() {
        return getStringAttribute("first_name");
    }

    /** The attendee's last name (last_name column), null when unknown. */
    public String getLastName() {
        return getStringAttribute("last_name");
    }
}
