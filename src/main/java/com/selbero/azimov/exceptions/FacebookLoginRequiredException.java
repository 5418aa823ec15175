package com.selbero.azimov.exceptions;

/** Thrown by FacebookApi when a call needs a Facebook session and none is valid. */
public class FacebookLoginRequiredException extends Exception {

    public FacebookLoginRequiredException(String message) {
        super(message);
    }
}
