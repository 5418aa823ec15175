package com.selbero.azimov.objecttype;

/**
 * An object's favourite as its row last saved or read it: its status.
 */
public class FavoriteItem {

    private final FavoriteStatus status;

    public FavoriteItem(FavoriteStatus status) {
        this.status = status;
    }

    public FavoriteStatus getStatus() {
        return status;
    }
}
