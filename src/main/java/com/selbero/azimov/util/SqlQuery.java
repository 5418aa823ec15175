package com.selbero.azimov.util;

/**
 * An SQL statement and the arguments bound to its "?" placeholders, run on a database with
 * app.extensions.rawQuery2.
 */
public class SqlQuery {

    private String sql;

    private final String[] sqlArgs;

    public SqlQuery(String sql, String[] sqlArgs) {
        this.sql = sql;
        this.sqlArgs = sqlArgs;
    }

    /** The statement's SQL text. */
    public String getSql() {
        return sql;
    }

    /** Adds a part to the statement's SQL text, after a space (a join, a further condition). */
    public void append(String part) {
        sql = sql + " " + part;
    }

    /** The values for the statement's placeholders, in order; may be null when it has none. */
    public String[] getSqlArgs() {
        return sqlArgs;
    }

    /**
     * Builds a SELECT statement: the table, its columns, and a WHERE clause made of the parts
     * given, joined as they are (so each part carries its own spaces and operators). Callers name
     * the same steps two ways: from/table, select/projection/columns, where/selection/append.
     */
    public static class Builder {

        private String table;

        private String[] columns;

        private final StringBuilder where = new StringBuilder();

        private final java.util.List<String> args = new java.util.ArrayList<>();

        private boolean distinct;

        public Builder from(String table) {
            this.table = table;
            return this;
        }

        public Builder table(String table) {
            return from(table);
        }

        public Builder projection(String[] columns) {
            return select(columns);
        }

        public Builder columns(String[] columns) {
            return select(columns);
        }

        public Builder selection(String part) {
            return where(part);
        }

        public Builder select(String[] columns) {
            this.columns = columns;
            return this;
        }

        public Builder where(String part) {
            where.append(part);
            return this;
        }

        /** A WHERE part with the values of its "?" placeholders, in order. */
        public Builder where(String part, String... values) {
            where.append(part);
            args.addAll(java.util.Arrays.asList(values));
            return this;
        }

        /** Same as where(part): a WHERE part, joined as it is. */
        public Builder append(CharSequence part) {
            return where(part.toString());
        }

        /** One more column after those selected so far. */
        public Builder select(String column) {
            java.util.List<String> all = new java.util.ArrayList<>();
            if (columns != null) {
                all.addAll(java.util.Arrays.asList(columns));
            }
            all.add(column);
            columns = all.toArray(new String[0]);
            return this;
        }

        /** SELECT DISTINCT: each row once. */
        public Builder distinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        public SqlQuery build() {
            String sql = "SELECT " + (distinct ? "DISTINCT " : "") + (columns == null || columns.length == 0 ? "*" : String.join(", ", columns)) + " FROM " + table
                    + (where.length() > 0 ? " WHERE " + where : "");
            return new SqlQuery(sql, args.isEmpty() ? null : args.toArray(new String[0]));
        }
    }
}
