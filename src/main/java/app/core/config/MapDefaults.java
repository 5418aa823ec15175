package app.core.config;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.panel.PanelMapController;

/**
 * Where a map shows when it has nothing else to show: the centre of the main map's first region
 * (map_region, show_main_map = 1), else 0, 0.
 */
public final class MapDefaults {

    private MapDefaults() {
    }

    public static double getLatitude() {
        LatLng center = center();
        return center != null ? center.latitude : 0;
    }

    public static double getLongitude() {
        LatLng center = center();
        return center != null ? center.longitude : 0;
    }

    private static LatLng center() {
        return new PanelMapController(null, null).getCenter();
    }
}
