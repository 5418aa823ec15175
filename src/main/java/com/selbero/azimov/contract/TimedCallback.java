package com.selbero.azimov.contract;

/**
 * Delivers a long timestamp and a done flag in one call.
 */
public interface TimedCallback {
    void accept(long timeStamp, boolean done);
}
