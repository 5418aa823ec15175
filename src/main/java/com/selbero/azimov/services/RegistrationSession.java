package com.selbero.azimov.services;

import android.graphics.drawable.Drawable;

/**
 * How a session's registration shows on its rows: the state badge (registered, waitlisted), or
 * none.
 */
public class RegistrationSession {

    public Drawable badge;

    /** A session's registration status as the product works it out for its rows. */
    public static class RegistrationStatus extends RegistrationSession {
    }
}
