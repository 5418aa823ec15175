package com.selbero.azimov.analytics.screenview;

import com.selbero.azimov.model.bus.EventBus;

import app.sequence.ScreenInfo;

/**
 * Reports the list screens' screen views: each is posted on the app's event bus, where the
 * analytics services take it.
 */
public final class CategoryLoader {

    private CategoryLoader() {
    }

    /** Reports the screen view of a list screen as it is shown. */
    public static void enqueue(ScreenInfo screenView) {
        EventBus.post(screenView);
    }
}
