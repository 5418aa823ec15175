package com.selbero.azimov.model;

/**
 * Opens sessions (events) by their serial.
 */
public final class EventLauncher {

    private EventLauncher() {
    }

    /** Opens the details of the session with the given serial. */
    public static void showEvent(long serial) {
        new Session(serial).open();
    }
}
