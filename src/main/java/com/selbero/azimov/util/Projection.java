package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a SELECT, in order: a cursor of the query has column i where the projection has
 * it. A column is named as written ("table.column", with an alias if any).
 */
public class Projection {

    private final List<String> columns = new ArrayList<>();

    public Projection(String... columns) {
        for (String column : columns) {
            addColumn(column);
        }
    }

    /** Appends the column unless it is there already. */
    public void addColumn(String column) {
        if (!columns.contains(column)) {
            columns.add(column);
        }
    }

    /** The column's position, or -1 when the projection does not have it. */
    public int indexOf(String column) {
        return columns.indexOf(column);
    }

    /** The columns as a SELECT lists them: "a, b, c". */
    public String toSelectList() {
        return TextUtils.join(", ", columns);
    }
}
