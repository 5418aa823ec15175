package com.selbero.azimov.analytics;

/**
 * A ticket of the schedule: its title in its colour, and the web page a tap opens.
 */
public class Ticket {

    public final String title;
    public final int color;
    public final String url;

    public Ticket(String title, int color, String url) {
        this.title = title;
        this.color = color;
        this.url = url;
    }
}
