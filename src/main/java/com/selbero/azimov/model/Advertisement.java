package com.selbero.azimov.model;

/**
 * An advertisement of the event database's "advertisement" table, as a discover ad row shows it:
 * its media (a picture, an animation or a video, by its ad_type) and the link a tap opens.
 */
public class Advertisement extends DataObject {

    public Advertisement(long serial) {
        super("advertisement", serial);
    }

    /** The URL of the ad's picture or video, or null. */
    public String getMediaUrl() {
        return readColumn("media_url");
    }

    /** The link a tap opens: an in-app path ("/...") or a web link; null when it has none. */
    public String getLink() {
        return readColumn("link");
    }
}
