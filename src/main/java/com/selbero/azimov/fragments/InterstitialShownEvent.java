package com.selbero.azimov.fragments;

/**
 * Analytics event for the interstitial being shown; it is its own tracking payload.
 */
public final class InterstitialShownEvent extends InterstitialState {

    public InterstitialShownEvent() {
    }

    @Override
    public String getName() {
        return "interstitial_shown";
    }
}
