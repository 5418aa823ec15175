package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.Settings;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter groups a list can be narrowed to: the event categories marked show_in_filters.
 */
public final class FilterOptions {

    private FilterOptions() {
    }

    /** True when the event turns filtering off ("CONFIG_disable_filters"). */
    public static boolean isFilteringDisabled() {
        return Settings.getBoolean2("CONFIG_disable_filters", false);
    }

    /** True when there is no filter group. */
    public static boolean isEmpty() {
        return getGroupIds(false).length == 0;
    }

    /** The ids of the filter groups in their order, after -1 (no filter) when withAll. */
    public static long[] getGroupIds(boolean withAll) {
        List<Long> ids = new ArrayList<>();
        if (withAll) {
            ids.add(-1L);
        }
        SQLiteDatabase db = AppContext.getDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT serial FROM event_category WHERE show_in_filters = 1 ORDER BY sort_order, name", new String[0]);
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
