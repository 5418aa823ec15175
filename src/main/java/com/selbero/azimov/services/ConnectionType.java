package com.selbero.azimov.services;

/**
 * The social network an account or a share goes through; NONE when it goes through none.
 */
public enum ConnectionType {
    NONE,
    FACEBOOK,
    LINKEDIN
}
