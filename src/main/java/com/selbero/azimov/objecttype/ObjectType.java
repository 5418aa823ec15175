package com.selbero.azimov.objecttype;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;

/**
 * Object type required for determining appropriate model object to use
 */
public enum ObjectType {
    /** Venue object type */
    VENUE,

    /** Attendee object type */
    ATTENDEE,

    /** Event object type */
    EVENT,

    /** Invalid object type */
    INVALID,

    /** Index object type */
    INDEX,

    /** Event type object type */
    EVENT_TYPE;

    /**
     * Getter for object type from the given short object type
     *
     * @param shortType from which short type to compare against objtype
     *
     * @return the given objecttype
     */
    public static ObjectType getFromShortType(String shortType) {
        // A switch on a String throws NullPointerException when shortType is null. Unknown codes
        // map to INVALID. INDEX has no short code, so this method never returns INDEX.
        ObjectType ret;
        switch (shortType) {
            case "e":
                ret = EVENT;
                break;
            case "et":
                ret = EVENT_TYPE;
                break;
            case "a":
                ret = ATTENDEE;
                break;
            case "v":
                ret = VENUE;
                break;
            default:
                ret = INVALID;
                break;
        }

        return ret;
    }

    /**
     * Getter for object type and serial of the given model object
     *
     * @param serial the serial of the object
     *
     * @return the data object for the given serial
     */
    public DataObject getDataObjectFromSerial(String serial) {
        // The serial is parsed before the type is checked, so a null or non-numeric serial throws
        // NumberFormatException even for INVALID.
        DataObject object;

        // the serial
        long parsedSerial = Long.parseLong(serial);

        // switch based on the type
        switch (this) {
            case EVENT:
                object = new Session(parsedSerial);
                break;
            case ATTENDEE:
                object = new Attendee(parsedSerial);
                break;
            case VENUE:
                object = new LinkedItem(parsedSerial);
                break;
            // INDEX and EVENT_TYPE share the same Entity model.
            case INDEX:
            case EVENT_TYPE:
                object = new Entity(parsedSerial);
                break;
            // Only INVALID reaches this branch, and it returns null, so callers must check the
            // result.
            default:
                object = null;
                break;
        }

        return object;
    }

    /**
     * Database table name for the object type
     *
     * @return the table name, empty if the type has no table
     */
    public String getTableName() {
        String tableName;
        switch (this) {
            case EVENT:
                tableName = "event";
                break;
            case ATTENDEE:
                tableName = "attendee";
                break;
            case VENUE:
                tableName = "venue";
                break;
            // INDEX reads from the same table as EVENT_TYPE.
            case INDEX:
            case EVENT_TYPE:
                tableName = "event_type";
                break;
            // INVALID has no table and yields an empty name.
            default:
                tableName = "";
        }
        return tableName;
    }
}
