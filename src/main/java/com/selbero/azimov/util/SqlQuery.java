package com.selbero.azimov.util;

/**
 * An SQL statement and the arguments bound to its "?" placeholders, run on a database with
 * app.extensions.rawQuery2.
 */
public class SqlQuery {

    private final String sql;

    private final String[] sqlArgs;

    public SqlQuery(String sql, String[] sqlArgs) {
        this.sql = sql;
        this.sqlArgs = sqlArgs;
    }

    /** The statement's SQL text. */
    public String getSql() {
        return sql;
    }

    /** The values for the statement's placeholders, in order; may be null when it has none. */
    public String[] getSqlArgs() {
        return sqlArgs;
    }
}
