/*
 * Turns a click on a map marker's info window into an EventBus LinkedItem post carrying the id
 * that the holder's markers map stores for that marker.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.bus.EventBus;

import java.util.Map;

class MapMarkerClickListener implements GoogleMap.OnInfoWindowClickListener {
	final MapCallback holder;

	MapMarkerClickListener(MapCallback holder) {
		this.holder = holder;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Scans every entry without stopping, so each id mapped to the clicked marker gets its own
		// post.
		for (Map.Entry<Long, Marker> e : holder.markers.entrySet()) {
			if (marker.equals(e.getValue())) {
				EventBus.post(new LinkedItem(e.getKey()));
			}
		}
	}
}
