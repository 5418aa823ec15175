package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.selbero.azimov.contract.MapController;
import com.selbero.azimov.contract.MarkerListener;
import com.selbero.azimov.panel.PanelMapController;

/**
 * A fragment to display maps.
 */
public class MapFragment extends BaseMapFragment {

    // Map clicks are consumed without action
    private GoogleMap.OnMapClickListener mapClickListener = latLng -> {

    };

    /**
     * The callback for the marker
     */
    protected MarkerListener mapCallback = new MapCallback(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Super
        super.onActivityCreated(savedInstanceState);

        // Set the callback
        getMapAsync(map -> {
            FragmentActivity activity = getActivity();

            if (activity != null) {
                // Listener and controller setup are skipped when c() returns null.
                map.setOnMapClickListener(mapClickListener);
                mapController.attach(activity);
                mapController.map(map);
            }
        });
    }

    @Override
    protected MapController createController() {
        return new PanelMapController(this.venue, this.mapCallback);
    }

    /**
     * Check if this fragment is shown on the slave side
     *
     * @return true if the arguments mark the slave side
     */
    protected final boolean setupMap() {
        // Check for arguments
        Bundle arguments = getArguments();

        // True only when arguments exist and side equals "slave". Null arguments or a missing side
        // give false.
        return arguments != null && "slave".equals(arguments.getString("side"));
    }

    @Override
    public boolean onBackPressed() {
        if (setupMap()) {
            FragmentActivity fragmentActivity = this.getActivity();
            // On the slave side, back is handled here and true is returned, so super.onBackPressed
            // is not called.
            fragmentActivity.getSupportFragmentManager().popBackStack();
            return true;

        } else {
            return super.onBackPressed();
        }
    }
}
