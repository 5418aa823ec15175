package com.selbero.azimov.services;

/**
 * The social network an account or a share goes through; NONE when it goes through none.
 */
public enum ConnectionType {
    NONE,
    FACEBOOK,
    LINKEDIN;

    /** The source name the sign-in providers match ("linkedin"). */
    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
