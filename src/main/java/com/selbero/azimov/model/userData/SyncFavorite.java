package com.selbero.azimov.model.userData;

import com.selbero.azimov.model.DataObject;

import java.util.Date;

/**
 * One favourite as a sync brings it: when it changed (null when unknown), the object and its
 * status (0 not a favourite; for sessions 1 registered, 2 waitlisted, 3 alternate).
 */
public class SyncFavorite<T extends DataObject> {

    public final Date date;

    public final T object;

    public final int status;

    public SyncFavorite(Date date, T object, int status) {
        this.date = date;
        this.object = object;
        this.status = status;
    }
}
