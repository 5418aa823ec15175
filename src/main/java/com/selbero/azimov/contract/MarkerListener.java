package com.selbero.azimov.contract;

/**
 * A selection pairs a marker with a long item id; onClear carries no data.
 */
public interface MarkerListener {
    default void onMarkerSelected(com.google.android.gms.maps.model.Marker marker, long itemId) {}
    default void onClear() {}
    /** The map is ready: the controller has fed it. */
    void onMapLoaded();
    /** Puts the marker of the item with this serial on the map, replacing its earlier one. */
    void addMarker(com.google.android.gms.maps.model.MarkerOptions options, long serial);
}
