/*
 * List of venues linked to the beacons currently in range, with a switch that starts or stops
 * beacon scanning behind a location-permission check. The loader takes its ids from the in-range
 * beacons and is restarted on each BeaconActionsChangedEvent; the fragment receives these while
 * resumed because shouldTrackScreen returns true. If permission is denied when the switch is
 * turned on, the switch is unchecked and permission is requested with code 5. A granted result
 * checks the switch again, which reruns its listener and starts the scan. Tapping a venue posts
 * navigation arguments that carry the configured default tab.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.beacon.BeaconActionsChangedEvent;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.Snackbars;

import app.beacon.BeaconComponent;
import core.product.Product;
import app.config.AppConfig;
import app.config.ErrorMessages;

import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconsFragment extends MapLinkFragment {

    // Beacon component
    private BeaconComponent beaconManager = Product.getInstance().getComponent(BeaconComponent.class);

    // Permission object
    private PermissionHelper locationPermissions;

    private CompoundButton beaconSwitch;

    public BeaconsFragment() {
        // From Android 10 (API 29) background location is a separate permission, so it is
        // requested together with fine location; older versions need only fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissions = new PermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            locationPermissions = new PermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    protected void openItem(long id) {
        // Set the default tab to be shown
        MessageArguments args = new MessageArguments(new LinkedItem(id));
        args.setTab(AppConfig.getAroundMeVenueDefaultTab());

        EventBus.post(args);
    }

    @Override
    protected CursorLoaderBuilder createLoader() {
        // Get in range beacons

        List<LinkedItem> beacons = beaconManager.getInRangeBeacons().getItems();

        // Build id set
        Set<Long> venueIds = new HashSet<Long>();
        // A set collapses duplicates: beacons with ids 7, 7 and 9 give the venue ids {7, 9}. With
        // no beacons in range, the set is empty.
        for (LinkedItem beacon : beacons) {
            venueIds.add(beacon.getId());
        }

        // Return venue loader
        return LinkedItem.createLoader(getAppContext(), venueIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_venues_around_me, container, false);
        setupEmptyView(v);

        return v;
    }

    @Override
    protected void setupEmptyView(View v) {
        super.setupEmptyView(v);

        beaconSwitch = (CompoundButton) v.findViewById(R.id.beacon_switch);
        beaconSwitch.setText(ErrorMessages.getBeaconsSwitchText());

        // The switch starts checked only when the permissions are granted and the scanner is
        // already enabled.
        beaconSwitch.setChecked(locationPermissions.isGranted() && beaconManager.getScanner().isEnabled());
        beaconSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the fine-location result decides the outcome. PARTIAL_GRANTED still starts the
            // scan but shows a long snackbar. DENIED unchecks the switch and requests permission
            // with code 5. Any other result returns without scanning.
            if (isChecked) {
                // Check if location permissions are granted
                switch (locationPermissions.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    case ALL_GRANTED:
                        break;
                    case PARTIAL_GRANTED:
                        Snackbars.appDefault()
                                .setTextResource(R.string.error_message_location_required_bluetooth_app_in_use)
                                .setDurationLevel(MessageBuilder.Duration.LONG)
                                .show();

                        break;
                    case DENIED:
                        // Unchecking the switch runs this listener again with false, which stops
                        // the scanner. After that, the switch turns back on only through
                        // onRequestPermissionsResult.
                        buttonView.setChecked(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            locationPermissions.requestPermissions(R.string.error_message_location_required_bluetooth_all_the_time, this, 5);
                        } else {
                            locationPermissions.requestPermissions(R.string.error_message_location_required_bluetooth, this, 5);
                        }
                        return;
                    default:
                        return;
                }

                beaconManager.getScanner().startScan();
            } else {
                beaconManager.getScanner().stopScan();
            }
        });

        // Stays hidden until updateEmptyView finds the scanner disabled or the list not empty.
        beaconSwitch.setVisibility(View.GONE);


    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.networking_beacons);
    }

    @Override
    protected void updateTitle() {
        // Do nothing
    }

    @Override
    public String getEmptyTitle() {
        return ErrorMessages.getBeaconsTitle();
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    protected void addMapMenuItem(Menu menu) {
        // Do nothing
    }

    @Subscribe
    public void onInRangeBeaconActionsChanged(BeaconActionsChangedEvent actions) {
        // Re-initialize the loader
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 5, the request made by the switch, is handled here.
        if (requestCode == 5) {
            switch (locationPermissions.checkPermissions(grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                case ALL_GRANTED:
                case PARTIAL_GRANTED:
                    // setChecked(true) fires the switch listener, which checks the permissions
                    // again and starts the scan.
                    beaconSwitch.setChecked(true);
                    break;
                case DENIED:
                    locationPermissions.showDeniedDialog(grantResults, getActivity());
                    break;
            }
        }
    }

    @Override
    protected void updateEmptyView(boolean hasData) {
        super.updateEmptyView(hasData);

        // The null check covers calls made before setupEmptyView has bound the switch. For
        // example, with the scanner enabled and an empty list, the switch is hidden.
        if (beaconSwitch != null) {
            beaconSwitch.setVisibility(!beaconManager.getScanner().isEnabled() || hasData ? View.VISIBLE : View.GONE);
        }
    }
}
