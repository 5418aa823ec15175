package com.selbero.azimov.detail;

/**
 * A details page's ticket row: the picture of its status, the web page a tap opens and the text
 * read out for it.
 */
public class TicketRow {

    public final String status;
    public final String url;
    public final String description;

    public TicketRow(String status, String url, String description) {
        this.status = status;
        this.url = url;
        this.description = description;
    }
}
