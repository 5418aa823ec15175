package com.selbero.stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device's Bluetooth LE beacon radio, which this host lacks: a run gives it the
 * beacons it sights ({@link #sight}), and it hands each sighting to the listeners scanning at that
 * moment. Nothing is sighted while no listener scans.
 */
public final class BeaconRadio {

    /** Gets the beacons the radio sights while it scans for it. */
    public interface Listener {
        void onSighting(String uuid, int major, int minor);
    }

    private static final List<Listener> scanning = new CopyOnWriteArrayList<>();

    private BeaconRadio() {
    }

    /** True when the device has a beacon radio. */
    public static boolean isPresent() {
        return true;
    }

    public static void startScan(Listener listener) {
        if (!scanning.contains(listener)) {
            scanning.add(listener);
        }
    }

    public static void stopScan(Listener listener) {
        scanning.remove(listener);
    }

    /** True while some listener scans. */
    public static boolean isScanning() {
        return !scanning.isEmpty();
    }

    /** The radio sights the beacon: every scanning listener gets it. */
    public static void sight(String uuid, int major, int minor) {
        for (Listener listener : scanning) {
            listener.onSighting(uuid, major, minor);
        }
    }
}
