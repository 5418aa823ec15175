package com.pritelor.proxy.websurvey;

/**
 * One web survey of the proxy server's list: its title, the page it is answered on and whether
 * the attendee completed it. Moshi's reflective adapter reads it (a Java class).
 */
public final class Survey {

    public String title;

    public String url;

    public boolean completed;
}
