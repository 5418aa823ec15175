package com.selbero.azimov.model;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.CursorLoaderBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The query of a session list over the event database's "event" table: the sessions of an event
 * category, those on now or still to come, in the configured order.
 */
public class SessionQuery {

    private Session.TimeFilter timeFilter;
    private long timeRef = -1;
    private String orderBy;
    private boolean sortBottom;
    private boolean liveOnly;
    private String eventFilter;
    private long favoritesEvent = -1;

    /** Keeps the sessions on now or still to come at the reference time; null keeps all. */
    public void setTimeFilter(Session.TimeFilter timeFilter) {
        this.timeFilter = timeFilter;
    }

    /** The reference time of the time filter, in ms; -1 for now. */
    public void setTimeRef(long timeRef) {
        this.timeRef = timeRef;
    }

    /** The ORDER BY clause (the app's setting, e.g. "event.sort_order, event.time_start"). */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /** Puts the sessions without a start time after the others. */
    public void setSortBottom(boolean sortBottom) {
        this.sortBottom = sortBottom;
    }

    /** Keeps only the sessions on at the reference time. */
    public void setLiveOnly(boolean liveOnly) {
        this.liveOnly = liveOnly;
    }

    /** Keeps the sessions of the event category with this serial; null keeps all. */
    public void setEventFilter(String eventFilter) {
        this.eventFilter = eventFilter;
    }

    /**
     * Keeps the sessions of the event category with this serial, as the list with favourites
     * asks (the user's favourites live in the user database, which this query does not join).
     */
    public void setFavoritesEvent(long favoritesEvent) {
        this.favoritesEvent = favoritesEvent;
    }

    /** The loader of the sessions (_id, serial, name, subtitle, time_start, time_stop). */
    public CursorLoaderBuilder buildLoader() {
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.serial, event.name,"
                + " event.subtitle, event.time_start, event.time_stop FROM event WHERE 1");
        List<String> args = new ArrayList<>();
        String category = !TextUtils.isEmpty(eventFilter) ? eventFilter
                : favoritesEvent != -1 ? String.valueOf(favoritesEvent) : null;
        if (category != null) {
            sql.append(" AND event.serial IN (SELECT event FROM event_event_category_links"
                    + " WHERE event_category = ?)");
            args.add(category);
        }
        String now = formatTime(timeRef == -1 ? System.currentTimeMillis() : timeRef);
        if (liveOnly || timeFilter == Session.TimeFilter.NOW) {
            sql.append(" AND event.time_start <= ? AND event.time_stop > ?");
            args.add(now);
            args.add(now);
        } else if (timeFilter == Session.TimeFilter.FUTURE) {
            sql.append(" AND event.time_start > ?");
            args.add(now);
        }
        sql.append(" ORDER BY ");
        if (sortBottom) {
            sql.append("event.time_start IS NULL, ");
        }
        sql.append(TextUtils.isEmpty(orderBy) ? "event.time_start" : orderBy);
        return new CursorLoaderBuilder(Controller.getContext(), sql.toString(), args.toArray(new String[0]));
    }

    /** The database's form of a time: "yyyy-MM-dd HH:mm:ss" in UTC. */
    private static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
