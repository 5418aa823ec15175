package com.selbero.azimov.objecttype;

/**
 * How a view shows: usable, shown but not usable, or not shown.
 */
public enum EnableState {
    enabled,
    disabled,
    invisible
}
