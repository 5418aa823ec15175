package com.selbero.azimov.objecttype;

/**
 * An object's favourite status as its star shows it: favourited, not favourited, or not
 * available as a favourite.
 */
public enum FavoriteStatus {
    FAVORITED,
    NOT_FAVORITED,
    UNAVAILABLE
}
