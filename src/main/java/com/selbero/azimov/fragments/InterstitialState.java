package com.selbero.azimov.fragments;

import java.util.HashMap;
import java.util.Map;

import app.sequence.AnalyticsPayload;

/**
 * Tracking payload of the interstitial's display state: the screen it is credited to. The state's
 * events extend it and name themselves.
 */
public abstract class InterstitialState implements AnalyticsPayload {

    private String screen;

    /**
     * Credits the state to a screen.
     */
    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public Map<String, Object> getParams() {
        // Only a set value is sent.
        Map<String, Object> params = new HashMap<>();
        if (screen != null) {
            params.put("screen", screen);
        }
        return params;
    }
}
