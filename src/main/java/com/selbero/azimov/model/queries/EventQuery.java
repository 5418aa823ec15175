package com.selbero.azimov.model.queries;

import android.content.Context;

import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.util.CursorLoaderBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sessions (My Agenda): the sessions favourited in the user database, read from the
 * event database with the schedule rows' columns, earliest first.
 */
public final class EventQuery {

    private Long[] eventIds = new Long[0];
    private boolean showWhatsOn;
    private String orderBy = "event.time_start, event.name";

    /** A query of the sessions given by serial ({@link #setEventIds}), with the columns of {@link #forTypes}. */
    public EventQuery() {
    }

    public void setEventIds(Long[] eventIds) {
        this.eventIds = eventIds;
    }

    /** Only the sessions the schedule shows (show_whatson = 1). */
    public void setShowWhatsOn(boolean showWhatsOn) {
        this.showWhatsOn = showWhatsOn;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /** The loader of the sessions given. */
    public CursorLoaderBuilder build() {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.serial, event.name, event.subtitle,"
                + " event.time_start, event.time_stop FROM event WHERE event.serial IN (");
        for (Long id : eventIds) {
            sql.append(args.isEmpty() ? "?" : ",?");
            args.add(String.valueOf(id));
        }
        sql.append(")");
        if (showWhatsOn) {
            sql.append(" AND event.show_whatson = 1");
        }
        sql.append(" ORDER BY ").append(orderBy);
        return new CursorLoaderBuilder(com.selbero.azimov.Controller.getContext(), sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The loader of the user's favourite sessions, narrowed to the session types named (the
     * "type" table's names) when any are given, with the columns _id, serial, name, subtitle,
     * time_start and time_stop.
     */
    public static CursorLoaderBuilder forTypes(Context context, String[] types) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.serial, event.name, event.subtitle,"
                + " event.time_start, event.time_stop FROM event WHERE event.time_start IS NOT NULL AND event.serial IN (");
        for (Session session : EventFavorites.getActiveEvents()) {
            sql.append(args.isEmpty() ? "?" : ",?");
            args.add(String.valueOf(session.getSerial()));
        }
        sql.append(")");
        if (types != null && types.length > 0) {
            sql.append(" AND event.serial IN (SELECT l.event_id FROM type_event_links l JOIN type t ON t.id = l.type_id WHERE t.name IN (");
            for (int i = 0; i < types.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(types[i]);
            }
            sql.append("))");
        }
        sql.append(" ORDER BY event.time_start, event.name");
        return new CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }
}
