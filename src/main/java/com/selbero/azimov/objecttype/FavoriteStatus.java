package com.selbero.azimov.objecttype;

/** Whether an object is among the user's favourites. */
public enum FavoriteStatus {
    FAVORITED,
    NOT_FAVORITED
}
