package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.MapController;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.util.Logger;

/**
 * Base for map screens. Subclasses supply the MapController; the venue comes from the "navigation"
 * Uri argument.
 */
public abstract class BaseMapFragment extends SupportMapFragment implements ScreenHost {

    // the controller
    protected MapController mapController;
    // the venue
    protected LinkedItem venue;
    // the arguments
    private MessageArguments navigation;

    // my location button
    private boolean myLocationButtonEnabled = true;
    // compass button
    private boolean compassEnabled = true;

    // the permission helper for location access
    private PermissionHelper locationPermission = new PermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * Applies the map settings
     */
    @SuppressLint("MissingPermission")
    private void setupMap() {
        // enable my location as requested
        applyMyLocation();

        // apply compass
        applyCompass();

        // enable the my location layer if permitted
        if(locationPermission.isGranted()) {
           // The location layer is enabled only after the permission check passes; the lint
           // suppression covers this call.
           getMapAsync((path) -> {
               path.setMyLocationEnabled(true);
           });
        }
    }

    /**
     * Parses the venue id arguments
     */
    private void parseVenueArg() {
        try {
            // parse the message args for the venue parameter
            MessageArguments args = getNavigationFromArgs();
            if(args == null) {
                return;
            }
            long venueId = Long.valueOf(args.getVenueId());
            if(venueId > 0L) {
                venue = new LinkedItem(venueId);
            }
        } catch (NumberFormatException e) {
            Logger.log("BasicMapFragment", "getVenueFromArgs");
        }
    }

    /**
     * Applies the show my location button
     */
    private void applyMyLocation() {
        getMapAsync((path) -> {
            path.getUiSettings().setMyLocationButtonEnabled(myLocationButtonEnabled);
        });
    }

    /**
     * Applies the visibility of the compass button
     */
    private void applyCompass() {
        getMapAsync(path -> {
            path.getUiSettings().setCompassEnabled(compassEnabled);
        });
    }

    @Override
    public ScreenType getScreenType() {
        // this is always a slave screen
        return ScreenType.SLAVE;
    }

    @Override
    public Context getAppContext() {
        return null;
    }

    @Override
    public void setScreenType(ScreenType screenType) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    /**
     * Move to the venue
     */
    public void moveToVenue() {
        // zoom to the venue if possible
        getMapAsync((path) -> {
            LatLng latLng = getVenueLatLng();
            // animate
            if(latLng != null) {
                // Zoom comes from the controller. Without a venue position the camera does not
                // move.
                path.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapController.getZoom()));
            }
        });
    }

    /**
     * Retrieves the venue position
     * @return the venue position, otherwise null
     */
    protected LatLng getVenueLatLng() {
        return mapController.getCenter();
    }

    /**
     * Creates the map controller
     * @return the map controller instance
     */
    protected abstract MapController createController();

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        // set the venue from the arguments
        parseVenueArg();
        // configure the map
        mapController = createController();
        // parseVenueArg runs before createController, so venue is already set when the controller
        // is built. Map settings are applied once the controller exists.
        setupMap();
    }

    protected MessageArguments getNavigationFromArgs() {
        // Parsed once and cached. It stays null, and is retried on the next call, when there are
        // no arguments or no "navigation" entry.
        if(navigation == null) {
            Bundle b = getArguments();
            if(b != null) {
                Uri nav = b.getParcelable("navigation");

                if(nav != null) {
                    navigation = new MessageArguments(nav);
                }
            }
        }


        return navigation;
    }

    @Override
    public MessageArguments getNavigation() {
        return getNavigationFromArgs();
    }

    @Override
    public CharSequence getTitle() {
        MessageArguments args = getNavigationFromArgs();
        return args != null ? args.getTitle() : null;
    }
}
