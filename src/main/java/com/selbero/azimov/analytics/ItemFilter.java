package com.selbero.azimov.analytics;

import android.content.Context;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.objecttype.ObjectType;
import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * The items of one kind, by its short type ("e" sessions, "et" entities, "v" venues, "a"
 * attendees, as ObjectType reads them): their rows and the object of a row.
 */
public class ItemFilter {

    private final ObjectType type;

    public ItemFilter(String itemType) {
        this.type = itemType != null ? ObjectType.getFromShortType(itemType) : ObjectType.INVALID;
    }

    /** All the items of the kind, in list order; no rows for an unknown kind. */
    public CursorLoaderBuilder createLoader(Context context) {
        switch (type) {
            case EVENT:
                return new CursorLoaderBuilder(context, "SELECT serial AS _id, serial, name, time_start, time_stop"
                        + " FROM event ORDER BY time_start, name COLLATE NOCASE");
            case EVENT_TYPE:
            case INDEX:
                return Entity.createLoader(context, -1, -1, false, "sort_order", "name COLLATE NOCASE");
            case VENUE:
                return LinkedItem.createLoader(context, -1);
            case ATTENDEE:
                return Attendee.createLoader(context, -1, null);
            default:
                return CursorLoaderBuilder.create(context);
        }
    }

    /** The item of the row with the serial, or null for an unknown kind. */
    public DataObject getItem(long serial) {
        return type.getDataObjectFromSerial(String.valueOf(serial));
    }
}
