package com.selbero.azimov.model.tiles;

/**
 * The My Profile tile that opens the attendee's direct messages inbox (/inbox).
 */
public class InboxTile extends LinkTile {

    public InboxTile(String title) {
        super(title, "/inbox");
    }
}
