/*
 * Builds the cursor in two steps: it reads the favourite serials and degrees from the user
 * database, then binds them into one query on the event_type table. A CASE over those serials
 * yields the degree column, and an optional filter keeps only entities linked to the named top
 * categories or their direct children. Every value is bound through one list, appended in the
 * exact order its placeholders appear in the SQL.
 */
package com.selbero.azimov.model.degree;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.util.CursorLoaderBuilder;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The index entities the user has favourited in degrees (the user database's IndexFavorites
 * "active" value: 1 up to the list's max degree), of the kinds given (the names of top index
 * categories, as Entity.getTypes lists them; all kinds when none), with the columns _id, serial,
 * name and degree, the highest degree first.
 */
public final class DegreeQuery extends CursorLoaderBuilder {

    /**
     * Top category names to filter by; null or empty leaves every kind in.
     */
    private final String[] types;

    /**
     * Highest active value read; favourites above it are left out.
     */
    private final int maxDegree;

    private DegreeQuery(Context context, String[] types, int maxDegree) {
        super(context, (String) null);
        this.types = types;
        this.maxDegree = maxDegree;
    }

    public static CursorLoaderBuilder newBuilder(Context context, String[] types, int maxDegree) {
        return new DegreeQuery(context, types, maxDegree);
    }

    @Override
    public Cursor loadInBackground() {
        List<String> args = new ArrayList<>();
        StringBuilder degrees = new StringBuilder();
        SQLiteDatabase userDb = UserData.getInstance().getDatabase();
        EventFavorites.createTable(userDb, "IndexFavorites");
        try (Cursor cursor = userDb.rawQuery("SELECT serial, active FROM IndexFavorites WHERE active > 0 AND active <= ?",
                new String[]{String.valueOf(maxDegree)})) {
            while (cursor.moveToNext()) {
                // Each favourite adds one WHEN pair; rows (12,3) and (40,1) give args [12,3,40,1].
                // The cast makes degree numeric, so "10" sorts above "9".
                degrees.append(" WHEN ? THEN CAST(? AS INTEGER)");
                args.add(cursor.getString(0));
                args.add(cursor.getString(1));
            }
        }
        // With no favourite in range, the base builder loads with no SQL of its own.
        if (args.isEmpty()) {
            return new CursorLoaderBuilder(getContext(), (String) null).loadInBackground();
        }
        // Serials sit at the even positions of args, degrees at the odd ones.
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < args.size(); i += 2) {
            serials.add(args.get(i));
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM (SELECT serial AS _id, serial, name, CASE serial")
                .append(degrees).append(" END AS degree, sort_order FROM event_type WHERE serial IN (")
                .append(TextUtils.join(",", Collections.nCopies(serials.size(), "?"))).append(")");
        // The IN list's serials follow the CASE pairs, matching placeholder order.
        args.addAll(serials);
        if (types != null && types.length > 0) {
            String in = TextUtils.join(",", Collections.nCopies(types.length, "?"));
            sql.append(" AND serial IN (SELECT l.event_type FROM event_type_event_type_category_links l"
                    + " JOIN event_type_category c ON c.serial = l.event_type_category"
                    + " WHERE (c.parent_ref IS NULL AND c.name IN (").append(in).append("))"
                    + " OR c.parent_ref IN (SELECT serial FROM event_type_category WHERE parent_ref IS NULL AND name IN (")
                    .append(in).append(")))");
            // Added twice, once for each IN list of names in the filter.
            Collections.addAll(args, types);
            Collections.addAll(args, types);
        }
        // The outer SELECT lets ORDER BY use the computed degree alias.
        sql.append(") ORDER BY degree DESC, sort_order, name COLLATE NOCASE");
        return new CursorLoaderBuilder(getContext(), sql.toString(), args.toArray(new String[0])).loadInBackground();
    }
}
