package com.selbero.azimov.model.tiles;

/**
 * The My Profile tile that opens a web page (its url) in the app's web view.
 */
public class WebsiteTile extends LinkTile {

    public WebsiteTile(String title, String url) {
        super(title, url);
    }
}
