package com.selbero.azimov.fragments;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.d_2;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.bus.EventBus;

import java.util.Map;

class MapMarkerClickListener implements c.c_2 {
	final MapScreenFragment.MapCallback holder;

	MapMarkerClickListener(MapScreenFragment.MapCallback holder) {
		this.holder = holder;
	}

	@Override
	public void a(d_2 marker) {
		for (Map.Entry<Long, d_2> e : holder.markers.entrySet()) {
			if (marker.equals(e.getValue())) {
				EventBus.post(new LinkedItem(e.getKey()));
			}
		}
	}
}
