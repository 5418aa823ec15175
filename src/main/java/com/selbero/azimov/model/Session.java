package com.selbero.azimov.model;

import com.selbero.azimov.util.DateUtils;

import java.util.Date;

/**
 * A session of the schedule: a row of the event database's "event" table.
 */
public class Session extends DataObject {

    /** The Session with the given serial; nothing is read from the database here. */
    public Session(long serial) {
        super("event", serial);
    }

    /** The session's start (its time_start, UTC), or null when unknown. */
    public Date getStartDate() {
        return DateUtils.parse(readColumn("time_start"));
    }

    /** The session's end (its time_stop, UTC), or null when unknown. */
    public Date getEndDate() {
        return DateUtils.parse(readColumn("time_stop"));
    }
}
