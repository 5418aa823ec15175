package com.selbero.azimov.contract;

/**
 * A selection pairs a marker with a long item id; onClear carries no data.
 */
public interface MarkerListener {
    void onMarkerSelected(com.google.android.gms.maps.model.Marker marker, long itemId);
    void onClear();
}
