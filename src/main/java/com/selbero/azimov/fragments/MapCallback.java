package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.e_2;
import com.selbero.azimov.contract.MarkerListener;

import java.util.HashMap;
import java.util.Map;

class MapCallback implements MarkerListener {

    final MapFragment mapFragment;

    /**
     * Markers
     */
    Map<Long, d_2> markers;

    MapCallback(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        // Keyed by serial, so each serial has at most one marker in this map.
        this.markers = new HashMap<>();
    }

    @Override
    public void onMapLoaded() {
        // Move to the venue
        mapFragment.moveToVenue();

        // Set the marker click listener
        mapFragment.withMap(map -> {

            // Set the marker listener
            map.a(new MapMarkerClickListener(MapCallback.this));
        });
    }

    @Override
    public void addMarker(e_2 options, long serial) {
        // Add Marker
        mapFragment.withMap(map -> {
            // Add the location
            d_2 marker = map.a(options);

            // Map the marker
            d_2 previous = markers.put(serial, marker);

            // When a serial is re-added, the new marker replaces the old one in the map and e() is
            // called on the old one.
            if (previous != null) {
                previous.e();
            }
        });
    }

}
