package com.selbero.azimov.fragments;

import java.util.HashMap;
import java.util.Map;

import app.sequence.AnalyticsPayload;

/**
 * Tracking payload of the interstitial page: the link it opens and the screen it is credited to.
 * The page's events extend it and name themselves.
 */
public abstract class InterstitialPage implements AnalyticsPayload {

    private final String url;
    private String screen;

    protected InterstitialPage(String url) {
        this.url = url;
    }

    /**
     * Credits the page to a screen.
     */
    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public Map<String, Object> getParams() {
        // Only set values are sent.
        Map<String, Object> params = new HashMap<>();
        if (url != null) {
            params.put("url", url);
        }
        if (screen != null) {
            params.put("screen", screen);
        }
        return params;
    }
}
