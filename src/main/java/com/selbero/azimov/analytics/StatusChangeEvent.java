package com.selbero.azimov.analytics;

import com.selbero.azimov.model.DataObject;

/**
 * Posted on the event bus when an object's favourite status changes: which object, and whether
 * it is now a favourite.
 */
public class StatusChangeEvent {

    private final DataObject object;

    private final boolean favorite;

    public StatusChangeEvent(DataObject object, boolean favorite) {
        this.object = object;
        this.favorite = favorite;
    }

    /** True when the change is about an object of the given kind (e.g. Session). */
    public boolean isAbout(Class<? extends DataObject> kind) {
        return kind.isInstance(object);
    }

    /**
     * The new status when the change is about the given object (same table and serial), else
     * null.
     */
    public Boolean getStatusFor(DataObject other) {
        if (other == null || object == null) {
            return null;
        }
        return object.getType().equals(other.getType()) && object.getSerial() == other.getSerial()
                ? favorite : null;
    }
}
