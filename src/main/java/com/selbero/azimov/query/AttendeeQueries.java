package com.selbero.azimov.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.RawQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queries of the event database about another attendee, built from what the user database keeps
 * of them: the sessions in their schedule ("friend_schedule": user_id, serial) and those the
 * signed-in user shares with them (the user's active "EventFavorites").
 */
public final class AttendeeQueries {

    private static final AttendeeQueries INSTANCE = new AttendeeQueries();

    private AttendeeQueries() {
    }

    public static AttendeeQueries getInstance() {
        return INSTANCE;
    }

    /** The sessions that both the signed-in user and the attendee have in their schedule, by time. */
    public RawQuery createQuery(Attendee attendee) {
        return sessions(serials("SELECT s.serial FROM friend_schedule s JOIN EventFavorites f ON f.serial = s.serial"
                + " WHERE s.user_id = ? AND f.active = 1", attendee));
    }

    /** The sessions in the attendee's schedule, by time. */
    public RawQuery createScheduleQuery(Attendee attendee) {
        return sessions(serials("SELECT serial FROM friend_schedule WHERE user_id = ?", attendee));
    }

    /** The serials the user database query gives for the attendee; none while it keeps no such rows. */
    static List<String> serials(String sql, Attendee attendee) {
        List<String> serials = new ArrayList<>();
        try (Cursor cursor = UserData.getInstance().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(attendee.getSerial())})) {
            while (cursor.moveToNext()) {
                serials.add(String.valueOf(cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            Logger.warn("AttendeeQueries", "No schedule kept for attendee " + attendee.getSerial(), e);
        }
        return serials;
    }

    /** The session rows (with their venue) of the serials, in time order. */
    private static RawQuery sessions(List<String> serials) {
        RawQuery query = new RawQuery();
        query.setQuery("SELECT event.serial AS _id, event.serial AS serial, event.name AS name,"
                + " event.subtitle AS subtitle, event.time_start AS time_start, event.time_stop AS time_stop,"
                + " venue.serial AS venue_serial, venue.name AS venue_name"
                + " FROM event LEFT JOIN venue ON event.venue = venue.serial WHERE event.serial IN ("
                + TextUtils.join(",", Collections.nCopies(serials.size(), "?")) + ")"
                + " ORDER BY event.time_start, event.name COLLATE NOCASE");
        query.setArgs(serials.toArray(new String[0]));
        return query;
    }
}
