package com.selbero.azimov.agenda;

import com.selbero.azimov.Settings;

/**
 * The agenda limit: when a ticket is configured, the agenda (and the search) shows only what
 * that ticket gives access to.
 */
public class AgendaLimiter {

    public boolean isActive() {
        return getTicket() != null;
    }

    /** The configured ticket, or null. */
    public String getTicket() {
        String ticket = Settings.getStringOr("CONFIG_agenda_limit_ticket", null);
        return ticket == null || ticket.isEmpty() ? null : ticket;
    }
}
