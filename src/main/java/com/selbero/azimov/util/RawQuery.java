package com.selbero.azimov.util;

/**
 * An SQL query for the event database, run with {@link ConfigStore#query(RawQuery)}.
 */
public class RawQuery {

    private String query;

    public RawQuery() {
    }

    /** A query that starts with this SQL text. */
    public RawQuery(String query) {
        this.query = query;
    }

    /** Adds SQL text at the end of the query. */
    public RawQuery append(String sql) {
        query = query == null ? sql : query + sql;
        return this;
    }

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
