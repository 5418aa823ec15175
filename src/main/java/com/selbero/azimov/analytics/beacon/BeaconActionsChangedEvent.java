package com.selbero.azimov.analytics.beacon;

/**
 * Posted on the event bus when the venues of the beacons in range change (a visit was recorded),
 * so that the around-me list reloads.
 */
public class BeaconActionsChangedEvent {
}
