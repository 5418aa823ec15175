package com.selbero.stub;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's map (drawn by Play services' maps module, which this host lacks): a map
 * screen's {@link SupportMapFragment} gets a map over a recording delegate, so the markers, tiles
 * and listeners the app gives it can be read. Nothing is drawn. A run taps a marker's info window
 * ({@link #tap}) and asks the tile overlays for a tile ({@link #tileUrls}) as the drawn map does.
 */
@Implements(SupportMapFragment.class)
public class ReadyMap {

    /** The markers the app added, in order. */
    public static final List<MarkerOptions> markers = new ArrayList<>();
    /** The tile overlays the app added, in order. */
    public static final List<TileOverlayOptions> tiles = new ArrayList<>();
    private static final List<Object> markerDelegates = new ArrayList<>();
    private static com.google.android.gms.maps.internal.zzab infoWindowClick;
    private static GoogleMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            reset();
        }
        callback.onMapReady(map);
    }

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        if (map == null) {
            reset();
        }
        return new FrameLayout(inflater.getContext());
    }

    /** A new, empty map. */
    public static void reset() {
        markers.clear();
        markerDelegates.clear();
        tiles.clear();
        infoWindowClick = null;
        map = new GoogleMap(delegate(com.google.android.gms.maps.internal.IGoogleMapDelegate.class));
        CameraUpdateFactory.zza(delegate(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(delegate(com.google.android.gms.internal.maps.zze.class));
    }

    /** Taps the info window of the marker titled [title]: the app's info-window listener gets it. */
    public static String tap(String title) throws RemoteException {
        int i = 0;
        while (!title.equals(markers.get(i).getTitle())) {
            i++;
        }
        infoWindowClick.zze((com.google.android.gms.internal.maps.zzt) markerDelegates.get(i));
        return "tapped marker " + title;
    }

    /** The URL each tile overlay gives for the tile at [x], [y] and [zoom] (null where it has none). */
    public static List<String> tileUrls(int x, int y, int zoom) {
        List<String> urls = new ArrayList<>();
        for (TileOverlayOptions overlay : tiles) {
            URL url = ((UrlTileProvider) overlay.getTileProvider()).getTileUrl(x, y, zoom);
            urls.add(url == null ? null : url.toString());
        }
        return urls;
    }

    /** A delegate that records what the map is given and answers the rest with defaults. */
    @SuppressWarnings("unchecked")
    private static <T> T delegate(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> {
            String name = m.getName();
            Class<?> returns = m.getReturnType();
            if (name.equals("addMarker")) {
                Object marker = delegate(returns);
                markers.add((MarkerOptions) args[0]);
                markerDelegates.add(marker);
                return marker;
            } else if (name.equals("addTileOverlay")) {
                tiles.add((TileOverlayOptions) args[0]);
                return delegate(returns);
            } else if (name.equals("getCameraPosition")) {
                return CameraPosition.fromLatLngZoom(new LatLng(0.0, 0.0), 15f);
            } else if (name.equals("setOnInfoWindowClickListener")) {
                infoWindowClick = (com.google.android.gms.maps.internal.zzab) args[0];
                return null;
            } else if (name.equals("zzj") && args != null && args.length == 1 || name.equals("equals")) {
                return self == args[0];
            } else if (name.equals("zzj") || name.equals("hashCode")) {
                return System.identityHashCode(self);
            } else if (name.equals("asBinder")) {
                return null;
            } else if (returns == boolean.class) {
                return false;
            } else if (returns == int.class) {
                return 0;
            } else if (returns == float.class) {
                return 0f;
            }
            return returns.isInterface() ? delegate(returns) : null;
        });
    }
}
