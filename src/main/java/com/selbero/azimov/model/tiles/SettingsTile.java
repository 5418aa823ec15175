package com.selbero.azimov.model.tiles;

/**
 * The My Profile tile that opens the app's settings (/settings).
 */
public class SettingsTile extends LinkTile {

    public SettingsTile(String title) {
        super(title, "/settings");
    }
}
