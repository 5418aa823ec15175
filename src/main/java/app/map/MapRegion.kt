package app.map

/**
 * POJO containing data for a map region
 *
 * @param serial unique identifier for this region
 * @param name the name
 * @param tilesUrl the tiles URL
 * @param gpsLat the GPS latitude
 * @param gpsLong the GPS longitude
 * @param zoomLevel the zoom level
 * @param showMainMap the show main map flag
 * @param minZoom the minimum zoom level
 * @param maxZoom the maximum zoom level
 * @param sortOrder the sort order
 * @param subtitle the subtitle
 * @param oceanMap whether this is an ocean map
 * @param isDeepMap whether this is a deep map region
 * @param centreId the deep map centre id, if any
 * @param meridianMapId the meridian map id, if any
 */
data class MapRegion(val serial: Long,
                     val name: String?,
                     val tilesUrl: String?,
                     val gpsLat: Double?,
                     val gpsLong: Double?,
                     val zoomLevel: Int?,
                     val showMainMap: Boolean,
                     val minZoom: Int?,
                     val maxZoom: Int?,
                     val sortOrder: Int?,
                     val subtitle: String?,
                     val oceanMap: Boolean,
                     val isDeepMap: Boolean,
                     val centreId: String?,
                     val meridianMapId: String?)
