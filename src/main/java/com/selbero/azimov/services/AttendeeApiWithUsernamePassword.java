package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.contract.BooleanCallback;


/**
 * An attendee sign-in with a username and password, checked by the backend (POST
 * {version}/auth/{event_code}, see AppSettings#authPath);
 * subclasses supply the screen that asks for them.
 */
public abstract class AttendeeApiWithUsernamePassword extends AttendeeApi {

    /**
     * Signs in with the credentials. The listener gets true once the session is stored, false
     * when the backend refused them or could not be reached; on a background thread.
     */
    public void attemptLogin(Context context, String username, String password, BooleanCallback listener) {
        AppSettings.getInstance().signIn(username, password, listener);
    }
}
