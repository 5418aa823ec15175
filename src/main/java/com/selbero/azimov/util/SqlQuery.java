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
    /** Builds a SELECT of the projection's columns from the table, filtered by the selection when set. */
    public static class Builder {

        private String table;

        private String[] projection;

        private String selection;

        /** The table (or join) the rows come from. */
        public Builder table(String table) {
            this.table = table;
            return this;
        }

        /** The columns read; none reads all. */
        public Builder projection(String[] projection) {
            this.projection = projection;
            return this;
        }

        /** The WHERE clause, without the keyword. */
        public Builder selection(String selection) {
            this.selection = selection;
            return this;
        }

        public SqlQuery build() {
            String columns = projection == null || projection.length == 0 ? "*" : String.join(", ", projection);
            String sql = "SELECT " + columns + " FROM " + table + (selection == null ? "" : " WHERE " + selection);
            return new SqlQuery(sql, null);
        }
    }
}
