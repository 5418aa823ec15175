package com.selbero.azimov.model.tiles;

/**
 * The My Profile tile that opens the attendee's notes (/notes).
 */
public class NotesTile extends LinkTile {

    public NotesTile(String title) {
        super(title, "/notes");
    }
}
