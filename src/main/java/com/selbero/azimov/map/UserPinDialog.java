package com.selbero.azimov.map;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The dialog of a pin the user put on the map: its title; OK centres the map on it.
 */
public final class UserPinDialog {

    private UserPinDialog() {
    }

    public static void show(Activity activity, Marker marker, long id, GoogleMap map) {
        new AlertDialog.Builder(activity)
                .setTitle(marker.getTitle())
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
