package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.util.Navigator;

import app.map.MapRegion;

/**
 * A map screen over {@link AbstractMapFragment} with an optional header bar above the map
 * (fragment_map_header): the venues a subclass loads become the map's markers, the venue filter's
 * changes reload them, and the header's title follows the venue or region shown.
 */
public abstract class BaseMapFragment2 extends AbstractMapFragment {

    /** The download key of the venue whose progress the header shows; null: none. */
    protected String selectedVenueKey;

    /** The item whose marker stands out, or null. */
    private LinkedItem activeItem;

    /** True to show the header bar above the map. */
    public boolean shouldShowHeader() {
        return false;
    }

    /** True when the map shows; otherwise only the header does. */
    protected boolean isMapVisible() {
        return true;
    }

    /** The venue the map shows; -1 none. */
    protected long getParentId() {
        return -1;
    }

    /** Sets the header's texts for the current venue (and loads its venues). */
    protected void refreshHeader() {
    }

    /** Sets the header's title for the map region shown. */
    protected void updateRegionTitle(MapRegion region) {
    }

    /** Reloads the header, which loads the venues shown. */
    public void initLoader() {
        refreshHeader();
    }

    /** Adds the map when it is missing. */
    public void refreshContent() {
        refreshMap();
    }

    @Override
    public boolean shouldRegisterBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shouldShowHeader()) {
            return inflater.inflate(R.layout.fragment_map_header, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshContent();
    }

    @Override
    protected void refreshMap() {
        if (isMapVisible()) {
            super.refreshMap();
        }
    }

    /** Shows the map's container only while the map is visible. */
    protected void adjustLayout() {
        View view = getView();
        View mapContainer = view != null ? view.findViewById(R.id.mapfragment_layout) : null;
        if (mapContainer != null) {
            mapContainer.setVisibility(isMapVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /** The name of the venue shown, or null when there is none. */
    protected String getVenueName() {
        long venueId = com.selbero.azimov.model.ThumbnailUrls.getVenueId();
        if (venueId < 0) {
            return null;
        }
        LinkedItem venue = new LinkedItem(venueId);
        return venue.exists() ? venue.name() : null;
    }

    /** Follows the download progress of the venue with this key. */
    protected void setSubtitle(String settingsKey, long venueId) {
        selectedVenueKey = venueId > -1 ? settingsKey : null;
    }

    /** Makes the item's marker the one that stands out; null: none. */
    protected void setActiveItem(LinkedItem item) {
        activeItem = item;
        setSelectedMarkerId(item != null ? item.getId() : -1);
    }

    /** Marks the active item's marker again once the markers are reloaded. */
    protected void refreshMarkers() {
        setSelectedMarkerId(activeItem != null ? activeItem.getId() : -1);
    }

    /** Puts the markers of the cursor's venues (serial in column 0) on the map. */
    protected void showRegions(android.database.Cursor venues) {
        if (map != null) {
            collectMarkerIds(venues);
        }
    }

    /** Opens the venue list to pick another venue's map. */
    protected void openMap() {
        Navigator.open(new MessageArguments("/venues"));
    }

    /** The venue filter changed: reload the venues. */
    public void onVenueFilterUpdated(FavoritesChangedEvent event) {
        initLoader();
    }

    @Override
    protected long getAccountId() {
        return getParentId();
    }

    /** Shows the map region: its title and, with the map, its centre. */
    @Override
    protected void setDataSource(MapRegion mapRegion) {
        updateRegionTitle(mapRegion);
        if (map != null && mapRegion.getGpsLat() != null && mapRegion.getGpsLong() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapRegion.getGpsLat(), mapRegion.getGpsLong()),
                    mapRegion.getZoomLevel() != null ? mapRegion.getZoomLevel() : getDefaultZoom()));
        }
    }

    /** The map is there: load the venues onto it. */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        initLoader();
    }

    /** The camera moved: load the venues for the new zoom and bounds. */
    @Override
    protected void onMapUpdate() {
        initLoader();
    }
}
