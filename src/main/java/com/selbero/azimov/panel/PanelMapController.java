package com.selbero.azimov.panel;

import android.app.Activity;
import android.database.Cursor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.selbero.azimov.contract.MapController;
import com.selbero.azimov.contract.MarkerListener;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.map.MapRegion;
import app.tabs.fragment.TabHost;
import core.product.Product;

/**
 * Feeds a map screen from the event database: the map regions shown on the main map
 * (map_region.show_main_map = 1, by sort_order) draw their tiles, one marker per venue with a
 * position goes to the {@link MarkerListener} keyed by the venue's serial, and the camera goes to
 * the screen's venue, else to the first region.
 */
public class PanelMapController implements MapController {

    private static final String TAG = "PanelMapController";

    /** The zoom on a venue, and when no region gives one. */
    private static final float VENUE_ZOOM = 17f;
    private static final float DEFAULT_ZOOM = 15f;

    private final LinkedItem venue;
    private final MarkerListener markerListener;
    private final List<MapRegion> regions = new ArrayList<>();
    private Activity activity;

    public PanelMapController(LinkedItem venue, MarkerListener markerListener) {
        this.venue = venue;
        this.markerListener = markerListener;
    }

    @Override
    public void attach(Activity context) {
        this.activity = context;
    }

    /** Draws the regions, puts the venues' markers and tells the listener the map is loaded. */
    @Override
    public void map(GoogleMap map) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadRegions();
        for (MapRegion region : regions) {
            if (region.getTilesUrl() != null && !region.getTilesUrl().isEmpty()) {
                map.addTileOverlay(new TileOverlayOptions().tileProvider(new RegionTiles(region)));
            }
        }
        addVenueMarkers();
        markerListener.onMapLoaded();
    }

    @Override
    public float getZoom() {
        if (venue != null && venue.getLatLng() != null) {
            return VENUE_ZOOM;
        }
        MapRegion region = firstRegion();
        return region != null && region.getZoomLevel() != null && region.getZoomLevel() > 0
                ? region.getZoomLevel() : DEFAULT_ZOOM;
    }

    /** The venue's position, else the first region's centre; null when neither is known. */
    @Override
    public LatLng getCenter() {
        LatLng position = venue != null ? venue.getLatLng() : null;
        if (position != null) {
            return position;
        }
        MapRegion region = firstRegion();
        if (region != null && region.getGpsLat() != null && region.getGpsLong() != null) {
            return new LatLng(region.getGpsLat(), region.getGpsLong());
        }
        return null;
    }

    private MapRegion firstRegion() {
        if (regions.isEmpty()) {
            loadRegions();
        }
        return regions.isEmpty() ? null : regions.get(0);
    }

    /** Reads the main map's regions through the map region data source. */
    private void loadRegions() {
        regions.clear();
        for (Long serial : query("SELECT serial FROM map_region WHERE show_main_map = 1 ORDER BY sort_order, serial")) {
            try {
                regions.add(Product.getInstance().getComponent(TabHost.class).getPage()
                        .getMapRegionForSerial(serial).blockingGet());
            } catch (RuntimeException e) {
                Logger.warn(TAG, "Map region " + serial + " not read", e);
            }
        }
    }

    /** One marker per venue with a position, titled with its name. */
    private void addVenueMarkers() {
        for (Long serial : query("SELECT serial FROM venue WHERE gps_lat IS NOT NULL AND gps_long IS NOT NULL ORDER BY serial")) {
            LinkedItem item = new LinkedItem(serial);
            LatLng position = item.getLatLng();
            if (position != null) {
                markerListener.addMarker(new MarkerOptions().position(position).title(item.name()), serial);
            }
        }
    }

    /** The serials the query's first column gives; none when the event database lacks them. */
    private static List<Long> query(String sql) {
        List<Long> serials = new ArrayList<>();
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return serials;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                serials.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to read the map's rows", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return serials;
    }

    /**
     * The tiles of a region: its tiles_url with {x}, {y} and {z} filled in, within the region's
     * zoom range.
     */
    static class RegionTiles extends UrlTileProvider {

        private final MapRegion region;

        RegionTiles(MapRegion region) {
            super(256, 256);
            this.region = region;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            if ((region.getMinZoom() != null && region.getMinZoom() > 0 && zoom < region.getMinZoom())
                    || (region.getMaxZoom() != null && region.getMaxZoom() > 0 && zoom > region.getMaxZoom())) {
                return null;
            }
            try {
                return new URL(region.getTilesUrl().replace("{x}", String.valueOf(x))
                        .replace("{y}", String.valueOf(y)).replace("{z}", String.valueOf(zoom)));
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }
}
