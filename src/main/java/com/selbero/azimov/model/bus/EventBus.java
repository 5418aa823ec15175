package com.selbero.azimov.model.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus, over Otto. Handlers are marked with Otto's {@code @Subscribe}; events
 * may be posted from any thread.
 */
public final class EventBus {

    public static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    /** Registers a subscriber; one that is registered already stays registered once. */
    public static void register(Object subscriber) {
        try {
            BUS.register(subscriber);
        } catch (IllegalArgumentException e) {
            // Otto throws for a subscriber that is registered already; other mistakes go on
            if (e.getMessage() == null || !e.getMessage().contains("already registered")) {
                throw e;
            }
        }
    }

    /** Opens the object's details page (its path, as in /meeting?serial=3). */
    public static void openDetails(com.selbero.azimov.model.DataObject object) {
        post(new com.selbero.azimov.analytics.navigation.FragmentReplacer(new com.selbero.azimov.analytics.MessageArguments(object)));
    }

    public static void subscribe(Object subscriber) {
        register(subscriber);
    }

    public static void unsubscribe(Object subscriber) {
        unregister(subscriber);
    }

    /** Unregisters a subscriber; one that was never registered (or already left) is ignored. */
    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // Otto throws for a subscriber that is not registered
        }
    }
}
