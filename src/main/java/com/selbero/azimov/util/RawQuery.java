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

    /** The values of the query's parameters, in order. */
    private String[] args = new String[0];

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }
}
