/*
 * Enumerates sync sections, each paired with a fixed string kept in the public method field.
 */
package com.pritelor.proxy.data;

public enum SyncSection {

    AUTH("auth"),
    FAV_SYNC("favs"),
    REGISTRATIONS("registrations"),
    MEETINGS("meetings"),
    WEB_SURVEYS("weltera"),
	RECOMMENDATIONS("recommendations"),
	PERSONAL_TIMES("personal_time");

    public final String method;

    SyncSection(String method) {
        this.method = method;
    }
}
