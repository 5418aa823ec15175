package com.selbero.azimov.objecttype;

/**
 * An object's visibility as the event database's "Allowed" table keeps it (its "allowed" column):
 * an invisible session is hidden from the schedule's days.
 */
public enum Visibility {
    invisible(0);

    /** The value of the "allowed" column. */
    public final int dbColumnValue;

    Visibility(int dbColumnValue) {
        this.dbColumnValue = dbColumnValue;
    }

    public int getColumnValue() {
        return dbColumnValue;
    }
}
