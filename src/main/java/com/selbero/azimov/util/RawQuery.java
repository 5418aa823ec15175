package com.selbero.azimov.util;

/**
 * An SQL query for the event database, run with {@link ConfigStore#query(RawQuery)}.
 */
public class RawQuery {

    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
