package com.selbero.azimov.model;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.CursorLoaderBuilder;

import app.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The query of one schedule page over the event database's "event" table, as the schedule
 * filter builds it: the sessions that start in the page's time window, narrowed by the top
 * filter's category (and its subcategories), by the event categories chosen in the filter drawer
 * (any of them, or all with CONFIG_schedule_category_filter_and) and by the sessions a selection
 * names; a pinned session is always kept.
 */
public class EventRequest {

    private long scheduleStart = -1;
    private double weekday = -1;
    private String eventIds = "";
    private int sortOrder = -1;
    private Long[] selectedIds;
    private boolean distinct;
    private String orderBy;
    private long pinnedId = -1;
    private Date startTime;
    private Date endTime;
    private boolean filterEnabled = true;

    /** The top filter's event category (-1: none). */
    public void setScheduleStart(long scheduleStart) {
        this.scheduleStart = scheduleStart;
    }

    /** The proximity tab's distance (-1: any); kept with the request, no column holds distances. */
    public void setWeekday(double weekday) {
        this.weekday = weekday;
    }

    /** The filter's event categories, a comma list of serials ("" for none). */
    public void setEventIds(String eventIds) {
        this.eventIds = eventIds;
    }

    /** The price tab's tier (-1: any); kept with the request, no column holds prices. */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The only sessions to keep (a selection's), or null to keep all. */
    public void setSelectedIds(Long[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The ORDER BY clause. */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /** A session kept whatever the filters say. */
    public void setPinnedId(long pinnedId) {
        this.pinnedId = pinnedId;
    }

    /** The first start time of the window. */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /** The last start time of the window. */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /** Whether the screen applies the filters (categories, selection); off: only the window counts. */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    /** The loader of the sessions (_id, serial, name, subtitle, time_start, time_stop). */
    public CursorLoaderBuilder build() {
        StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "")
                .append("event.serial AS _id, event.serial, event.name, event.subtitle, event.time_start,"
                        + " event.time_stop FROM event WHERE event.time_start IS NOT NULL AND event.show_whatson = 1");
        List<String> args = new ArrayList<>();
        if (startTime != null && endTime != null) {
            sql.append(" AND event.time_start >= ? AND event.time_start <= ?");
            args.add(format(startTime));
            args.add(format(endTime));
        }
        StringBuilder filters = new StringBuilder();
        if (filterEnabled) {
            if (scheduleStart > 0) {
                filters.append(" AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category = ?"
                        + " OR event_category IN (SELECT child_ref FROM event_category_closure WHERE parent_ref = ?))");
                args.add(String.valueOf(scheduleStart));
                args.add(String.valueOf(scheduleStart));
            }
            List<String> categories = new ArrayList<>();
            for (String id : TextUtils.split(eventIds == null ? "" : eventIds, ",")) {
                if (!id.trim().isEmpty()) {
                    categories.add(id.trim());
                }
            }
            if (!categories.isEmpty()) {
                String marks = TextUtils.join(",", java.util.Collections.nCopies(categories.size(), "?"));
                filters.append(" AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category IN (")
                        .append(marks).append(")");
                args.addAll(categories);
                if (AppConfig.getScheduleCategoryFilterAnd()) {
                    filters.append(" GROUP BY event HAVING COUNT(DISTINCT event_category) = ").append(categories.size());
                }
                filters.append(")");
            }
            if (selectedIds != null) {
                filters.append(" AND event.serial IN (").append(TextUtils.join(",", java.util.Collections.nCopies(selectedIds.length, "?"))).append(")");
                for (Long id : selectedIds) {
                    args.add(String.valueOf(id));
                }
            }
        }
        if (filters.length() > 0) {
            if (pinnedId > -1) {
                sql.append(" AND (event.serial = ? OR (1").append(filters).append("))");
                args.add(args.size() - countArgs(filters), String.valueOf(pinnedId));
            } else {
                sql.append(filters);
            }
        }
        sql.append(" ORDER BY ").append(TextUtils.isEmpty(orderBy) ? "event.time_start, event.name" : orderBy);
        return new CursorLoaderBuilder(Controller.getContext(), sql.toString(), args.toArray(new String[0]));
    }

    private static int countArgs(CharSequence sql) {
        int n = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                n++;
            }
        }
        return n;
    }

    /** The database's form of a time: "yyyy-MM-dd HH:mm:ss" in UTC. */
    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
