package com.pritelor.multievent.data;

import org.threeten.bp.ZonedDateTime;

/**
 * An event as the picker and the loader see it: its id, when it starts, whether it can be opened
 * and whether it needs a signed-in user. Built from a row of the app's event list with
 * {@link #fromEvent(EventDTO)}.
 */
public class GeoPoint {

    /** The event id, as in the "events" table. */
    private final String id;

    /** When the event starts, in the event's own zone. */
    private final ZonedDateTime date;

    /** The event's "active" flag: an inactive event cannot be opened. */
    private final boolean available;

    /** The event's "login_required" flag. */
    private final boolean loginRequired;

    /**
     * @param id            the event id
     * @param date          when the event starts
     * @param available     whether the event can be opened
     * @param loginRequired whether the event needs a signed-in user
     */
    public GeoPoint(String id, ZonedDateTime date, boolean available, boolean loginRequired) {
        this.id = id;
        this.date = date;
        this.available = available;
        this.loginRequired = loginRequired;
    }

    /**
     * @param event a row of the app's event list
     * @return the event with the row's id, start date, active flag and login flag
     */
    public static GeoPoint fromEvent(EventDTO event) {
        return new GeoPoint(event.getId(), event.getStartDate(), event.isActive(),
                event.isLoginRequired());
    }

    /** @return the event id */
    public String getId() {
        return id;
    }

    /**
     * @return when the event starts. The picker tells "not yet available" from "no longer
     * available" by whether this is after now.
     */
    public ZonedDateTime getDate() {
        return date;
    }

    /** @return true if the event can be opened */
    public boolean isAvailable() {
        return available;
    }

    /** @return the event's own login flag, which the loader reads when access is restricted */
    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * @return true if the user must be authorized for this event before it is selected. This is
     * the same login flag as {@link #isLoginRequired()}, asked from the picker's side.
     */
    public boolean requiresLogin() {
        return loginRequired;
    }
}
