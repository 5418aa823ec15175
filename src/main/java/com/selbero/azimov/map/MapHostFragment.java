package com.selbero.azimov.map;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The Google map inside a map screen: tells its listener once its view is there, and hands the
 * map to whoever requests it.
 */
public class MapHostFragment extends SupportMapFragment {

    /** Told when the map fragment's view is ready, so the map can be requested. */
    public interface Listener {
        void onMapFragmentReady();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Hands the map to the callback once it is ready. */
    public void requestMap(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onMapFragmentReady();
        }
    }
}
