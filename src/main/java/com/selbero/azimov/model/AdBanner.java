package com.selbero.azimov.model;

/**
 * An advertising banner shown over a list: its picture and the link a tap opens.
 */
public class AdBanner {

    private final String pictureUrl;
    private final String linkUrl;

    public AdBanner(String pictureUrl, String linkUrl) {
        this.pictureUrl = pictureUrl;
        this.linkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
