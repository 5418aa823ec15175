/*
 * Drives a Google map: it is attached to an activity, fed the map, and asked for zoom and center.
 */
package com.selbero.azimov.contract;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

public interface MapController {
    void attach(Activity context);
    void map(com.google.android.gms.maps.GoogleMap map);
    float getZoom();
    LatLng getCenter();
}
