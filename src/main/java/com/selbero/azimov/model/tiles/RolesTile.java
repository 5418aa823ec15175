package com.selbero.azimov.model.tiles;

/**
 * The My Profile tile that opens the attendee's roles (/roles).
 */
public class RolesTile extends LinkTile {

    public RolesTile(String title) {
        super(title, "/roles");
    }
}
