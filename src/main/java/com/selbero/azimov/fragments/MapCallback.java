/*
 * Applies marker callbacks for a MapFragment to its map, always through getMapAsync so each change
 * waits until the map is ready. Markers are kept by serial. When the map loads it moves to the
 * venue, then sets an info window click listener built from this callback.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.contract.MarkerListener;

import java.util.HashMap;
import java.util.Map;

class MapCallback implements MarkerListener {

    final MapFragment mapFragment;

    /**
     * Markers
     */
    Map<Long, Marker> markers;

    MapCallback(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        this.markers = new HashMap<>();
    }

    @Override
    public void onMapLoaded() {
        // Move to the venue
        mapFragment.moveToVenue();

        // Set the marker click listener
        mapFragment.getMapAsync(map -> {

            // Set the marker listener
            map.setOnInfoWindowClickListener(new MapMarkerClickListener(MapCallback.this));
        });
    }

    @Override
    public void addMarker(MarkerOptions options, long serial) {
        // Add Marker
        mapFragment.getMapAsync(map -> {
            // Add the location
            Marker marker = map.addMarker(options);

            // Map the marker
            Marker previous = markers.put(serial, marker);

            if (previous != null) {
                previous.remove();
            }
        });
    }

}
