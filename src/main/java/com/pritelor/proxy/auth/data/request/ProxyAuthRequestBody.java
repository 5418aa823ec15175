package com.pritelor.proxy.auth.data.request;

/**
 * The body of a proxy sign-in: the attendee's user name and password, sent as "username" and
 * "password" (Moshi's reflective adapter writes the fields by name).
 */
public final class ProxyAuthRequestBody {

    public final String username;

    public final String password;

    public ProxyAuthRequestBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
