package com.selbero.azimov.fragments;

/**
 * Analytics event for a tap on the interstitial image; it is its own tracking payload, carrying
 * the tapped link (which may be empty).
 */
public final class InterstitialClickEvent extends InterstitialPage {

    public InterstitialClickEvent(String url) {
        super(url);
    }

    @Override
    public String getName() {
        return "interstitial_click";
    }
}
