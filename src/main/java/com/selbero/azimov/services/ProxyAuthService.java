package com.selbero.azimov.services;

/**
 * The sign-in through the event backend's proxy for an external sign-in (Okta...): the external
 * user and token are signed in on the backend like a username and password.
 */
public class ProxyAuthService {

    /** Hears how the proxy sign-in ended: whether it succeeded, and the external user and token. */
    public interface ProxyLoginCallback {
        void onResult(boolean success, String externalUserId, String externalToken);
    }
}
