/*
 * Map screen with a top header bar that names the current venue or region and shows sync and
 * download progress. refreshHeader reads the venue key from ThumbnailUrls, updates the title and
 * subtitle, and restarts loader 1. That loader's cursor of linked items, queried for the current
 * zoom and, when enabled, the visible bounds, is passed to showRegions. A DownloadManager
 * listener, attached only between onResume and onPause, rewrites the header text from progress
 * callbacks on the UI thread. Bus events refresh the header, and the bus registration is dropped
 * in onDestroyView.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.ThumbnailUrls;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.DownloadManager;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DeviceInfo;
import com.selbero.azimov.util.LayoutUtils;

import app.config.AppConfig;
import app.config.ErrorMessages;
import app.map.MapRegion;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

public class MapHeaderFragment extends BaseMapFragment2 implements LoaderManager.LoaderCallbacks<Cursor> {

    // Header title
    private TextView headerTitle;

    // Current saved instance state
    private Bundle savedInstanceState;

    @Override
    public boolean shouldShowHeader() {
        return true;
    }

    @Override
    protected boolean isMapVisible() {
        // The map is shown only on tablets, and only when the view was created without saved
        // state, using the value stored in onViewCreated.
        return DeviceInfo.getInstance().isTablet() && savedInstanceState == null;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the bus before the base view teardown runs.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the listener here stops progress callbacks from updating headerTitle while the
        // screen is paused.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        DownloadManager.getInstance().addListener(downloadListener);
    }

    protected void updateTitle(String settingsKey) {
        // Get venue name
        String name = getVenueName();
        // A null or empty venue name hides the header title entirely.
        if (!TextUtils.isEmpty(name)) {
            // Check if we should put download text
            boolean downloading = false;
            // Either an enabled thumbnail for this key or an active download for it appends the
            // label, so a venue "Hall A" becomes "Hall A – <downloading label>...".
            if (ThumbnailUrls.isThumbnailEnabled() && ThumbnailUrls.hasThumbnail(getActivity(), settingsKey)) {
                downloading = true;
            }

            // Check if this is actively downloading
            if (DownloadManager.isDownloading(settingsKey)) {
                downloading = true;
            }

            // Check if we're downloading the current venue
            if (downloading) {
                name += " – " + ErrorMessages.getDownloadingLabel() + "...";
            }

            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(name);
            headerTitle.setTextColor(ActionBarIcons.resolveColor(Controller.getContext(), R.attr.topbar_textColor));
        } else {
            // Hide the title
            headerTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateRegionTitle(MapRegion region) {
        String name = "";
        if (region.getName() != null) {
            name = region.getName();
        }

        String subtitle = "";
        if (region.getSubtitle() != null) {
            subtitle = region.getSubtitle();
        }

        // The dash appears only when both parts are present. Name "North" with subtitle "Level 2"
        // gives "North – Level 2", "North" alone gives "North", and two empty parts hide the
        // title.
        String title = name + (name.isEmpty() || subtitle.isEmpty() ? "" : " – ") + subtitle;
        if (!TextUtils.isEmpty(title)) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(title);
            headerTitle.setTextColor(ActionBarIcons.resolveColor(Controller.getContext(), R.attr.topbar_textColor));
        } else {
            // Hide the title
            headerTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the venues in the region view
     */
    private void loadVenues() {
        // Obtain the loader manager
        LoaderManager loaderManager = LoaderManager.getInstance(this);

        // restartLoader drops any earlier loader with id 1, so each call queries again with the
        // map's current zoom and bounds.
        loaderManager.restartLoader(1, null, this);
    }

    private void setSubtitle(String settingsKey) {
        // The venue id comes from ThumbnailUrls, the same source that getParentId and loader 1
        // use.
        long venueId = ThumbnailUrls.getVenueId();
        setSubtitle(settingsKey, venueId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Adjust the layout
        adjustLayout();
    }

    @Override
    @Subscribe
    public void onVenueFilterUpdated(FavoritesChangedEvent expandEvent) {
        super.onVenueFilterUpdated(expandEvent);
    }

    @Subscribe
    public void onMapRefresh(MapRefreshEvent refreshEvent) {
        // Only an event for the venue currently in ThumbnailUrls refreshes the header. Clearing
        // selectedVenueKey also makes the download listener ignore progress until a venue is
        // selected again.
        if (refreshEvent.venueKey != null && refreshEvent.venueKey.equals(ThumbnailUrls.getVenueKey())) {
            selectedVenueKey = null;
            refreshHeader();
        }
    }

    @Override
    protected long getParentId() {
        return ThumbnailUrls.getVenueId();
    }

    @Override
    public void refreshContent() {
        // initLoader is overridden below to call adjustLayout again before the base loader setup
        // runs.
        super.refreshContent();

        // Clear the active item
        setActiveItem(null);

        // Adjust layout
        adjustLayout();

        // Init the loader
        initLoader();
    }

    @Override
    protected void refreshHeader() {
        // The title, the subtitle and venue loading all use this single reading of the venue key.
        String settingsKey = ThumbnailUrls.getVenueKey();

        // Load the title
        updateTitle(settingsKey);

        // Update subtitle
        setSubtitle(settingsKey);

        // Load currently available venues
        loadVenues();
    }

    protected DownloadManager.Listener downloadListener = new DownloadManager.Listener() {
        // Highest percentages seen so far; only a larger value updates the title. Each is reset
        // to 0 once it reaches 100%, so a later download or sync shows its progress again.
        int syncPercent = 0;
        int downloadPercent = 0;

        @Override
        public void onSyncProgress(String settingsKey, final int percent) {
            // Progress counts only for the selected venue, and only when it is higher than the
            // stored value. With syncPercent at 40, a callback of 35 is skipped and a callback of
            // 60 is shown and stored.
            if (selectedVenueKey != null && selectedVenueKey.equals(settingsKey) && percent > syncPercent) {
                syncPercent = percent >= 100 ? 0 : percent;

                // Header text is changed through AdvertisingUtils.runOnUiThread, because views
                // must be updated on the UI thread.
                AdvertisingUtils.runOnUiThread(MapHeaderFragment.this, new Runnable() {
                    @Override
                    public void run() {

                        String text = getVenueName() + " – " + ErrorMessages.getSyncingLabel() + " (" + percent + "%)";
                        headerTitle.setText(text);
                    }
                });
            }
        }

        @Override
        public void onTotalProgress(final int queued, final int percent) {
            // Zero queued and zero percent means nothing is left, so the normal title is rebuilt;
            // otherwise a generic syncing label without a percentage is shown.
            AdvertisingUtils.runOnUiThread(MapHeaderFragment.this, new Runnable() {
                @Override
                public void run() {
                    // Check if anything is still queued
                    if ((queued + percent) == 0) {
                        // Update the title composition
                        updateTitle(null);
                    } else {
                        String text = getVenueName() + " – " + ErrorMessages.getSyncingLabel() + "...";
                        headerTitle.setText(text);
                    }
                }
            });
        }

        @Override
        public void onDownloadProgress(String settingsKey, final int percent) {
            if (selectedVenueKey != null && selectedVenueKey.equals(settingsKey) && percent > downloadPercent) {
                // Same rule as for sync. With downloadPercent at 0, a first callback of 25 is
                // shown; a later callback of 100 is also shown and resets the stored value to 0.
                downloadPercent = percent >= 100 ? 0 : percent;

                AdvertisingUtils.runOnUiThread(MapHeaderFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        String venueName = getVenueName();
                        // A null venue name leaves the previous header text in place.
                        if (venueName != null) {
                            String text = venueName + " – " + ErrorMessages.getDownloadingLabel() + " (" + percent + "%)";
                            headerTitle.setText(text);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void initLoader() {
        // Adjust the layout
        adjustLayout();

        super.initLoader();
    }


    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before super.onViewCreated, so any isMapVisible call made during that call
        // already sees it.
        this.savedInstanceState = savedInstanceState;
        super.onViewCreated(view, savedInstanceState);

        // Get header view
        if (getView() == null) {
            // When getView() is null nothing is bound here, and headerTitle remains unset.
            return;
        }

        // headerTitle is bound only here. The title-updating methods use it without a null check,
        // so they depend on this line having run.
        headerTitle = (TextView) getView().findViewById(R.id.map_header_title);

        // Top bar
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.rel_top_bar);
        LayoutUtils.applyTopBarStyle(
                layout
        );

        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.forContext(getAppContext());
        style.setResource(R.drawable.ic_map_selector);

        Drawable icon = style.build();
        ActionBarIcons.tintDrawable(getAppContext(), icon, R.attr.topbar_textColor);

        ImageView img = (ImageView) getView().findViewById(R.id.icon);
        img.setImageDrawable(icon);

        // Get map header view
        TextView headerChange = (TextView) getView().findViewById(R.id.map_header_change);
        headerChange.setTextColor(ActionBarIcons.resolveColor(getAppContext(), R.attr.topbar_select_btn_textColor));

        // Setup the label
        String changeTextLabel = ErrorMessages.getChangeMapLabel();
        if (!TextUtils.isEmpty(changeTextLabel)) {
            headerChange.setText(changeTextLabel);
        }

        // Check if there are more than one active venues
        boolean hasMultiVenues = ThumbnailUrls.getVenueCount() > 1;

        // With one venue or none, the change button is hidden, and the whole top bar is hidden too
        // when the single-region setting asks for it.
        if (!hasMultiVenues) {
            headerChange.setVisibility(View.GONE);

            // Check if we should hide the top header bar
            if (AppConfig.getMapHideSingleRegionTopbar()) {
                layout.setVisibility(View.GONE);
            }
        }

        headerChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        // Check the identifier
        if (id == 1) {
            // Get current zoom & bounding box
            float zoom = 10.0F;
            // When the map is null the zoom stays 10 and no bounds are sent. Bounds are read
            // only when the bounding box is enabled.
            LatLngBounds bounds = null;
            if (map != null) {
                zoom = map.getCameraPosition().zoom;

                if (AppConfig.getMapEnableBoundingBox()) {
                    bounds = map.getProjection().getVisibleRegion().latLngBounds;
                }
            }

            // Get the venue id
            long venueId = ThumbnailUrls.getVenueId();

            return LinkedItem.createLoader(
                    getContext(),
                    null,
                    venueId,
                    zoom,
                    bounds
            );
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Refresh markers
        refreshMarkers();

        // Show the regions
        if (loader.getId() == 1) {
            // Markers are refreshed whenever any loader finishes, but only loader 1's cursor is
            // passed on as regions.
            showRegions(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Event to notify map that it needs to refresh
     */
    public static class MapRefreshEvent {
        /**
         * Venue key to refresh. onMapRefresh ignores the event when this is null or does not match
         * ThumbnailUrls.getVenueKey().
         */
        public String venueKey;

        public MapRefreshEvent(String venueKey) {
            this.venueKey = venueKey;
        }
    }
}
