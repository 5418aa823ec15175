package com.selbero.azimov.fragments;

/**
 * Posted on the event bus when the venue filters change.
 */
public class FavoritesChangedEvent {
}
