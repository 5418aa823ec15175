/*
 * Reads one map region row from the configuration database by serial and returns it as an RxJava
 * Single. getMapRegionForSerial calls getCursor, which first adds any optional columns found in
 * map_region to the shared projection and then builds and runs the SELECT. Every value is then
 * read back by its column's position in that same projection, so the projection must be extended
 * before any index is looked up. A missing config store, a failed query or no matching row all end
 * as an IllegalArgumentException on the Single.
 */
package app.map

import android.database.Cursor
import android.database.SQLException
import com.selbero.azimov.model.AppContext
import com.selbero.azimov.util.ConfigStore
import com.selbero.azimov.util.Projection
import com.selbero.azimov.util.RawQuery
import io.reactivex.Single

/**
 * Default implementation of MapRegionDataSource interface.
 */
class DefaultMapRegionDataSource : MapRegionDataSource {

  /**
   * Shared, mutable column list: getCursor appends optional columns to it, and the query text and
   * the read positions both come from this list.
   */
  val projection = Projection("map_region.serial _id", "map_region.name",
      "map_region.tiles_url", "map_region.gps_lat", "map_region.gps_long",
      "map_region.zoom_level", "map_region.show_main_map", "map_region.min_zoom",
      "map_region.max_zoom", "map_region.sort_order", "map_region.subtitle",
      "map_region.ocean_map")

  override fun getMapRegionForSerial(serial: Long): Single<MapRegion> {
    return Single.create<MapRegion> { e ->

      val cursor = getCursor(serial)
      // use closes the cursor after the block; only the first row is read, and a null cursor
      // leaves region null.
      val region = cursor?.use {
        if (it.moveToNext()) {
          // A negative index is treated as the column being absent from the table, giving false or
          // null for the optional fields.
          val isDeepMapIndex = projection.indexOf("map_region.is_deep_map")
          val isDeepMap = if (isDeepMapIndex >= 0) 1 == ConfigStore.getInt(it, isDeepMapIndex) else false
          val centreIdIndex = projection.indexOf("map_region.deep_map_centre_id")
          val centreId = if (centreIdIndex >= 0)
            ConfigStore.getString(it, centreIdIndex, null)
          else
            null
          val meridianMapIdIndex = projection.indexOf("map_region.meridian_map_id")
          val meridianMapsId = if (meridianMapIdIndex >= 0)
            ConfigStore.getString(it, meridianMapIdIndex, null)
          else
            null

          MapRegion(serial,
              ConfigStore.getString(it, projection.indexOf("map_region.name"), null),
              ConfigStore.getString(it, projection.indexOf("map_region.tiles_url"), null),
              ConfigStore.getDouble(it, projection.indexOf("map_region.gps_lat")),
              ConfigStore.getDouble(it, projection.indexOf("map_region.gps_long")),
              ConfigStore.getInt(it, projection.indexOf("map_region.zoom_level")),
              ConfigStore.getInt(it, projection.indexOf("map_region.show_main_map")) == 1,
              ConfigStore.getInt(it, projection.indexOf("map_region.min_zoom")),
              ConfigStore.getInt(it, projection.indexOf("map_region.max_zoom")),
              ConfigStore.getInt(it, projection.indexOf("map_region.sort_order")),
              ConfigStore.getString(it, projection.indexOf("map_region.subtitle"), null),
              ConfigStore.getInt(it, projection.indexOf("map_region.ocean_map")) == 1,
              isDeepMap,
              centreId,
              meridianMapsId)
        } else {
          null
        }
      }

      // A null region covers no config store, a failed query and no matching row; the error is
      // sent only while the emitter is not disposed.
      if (region != null) {
        e.onSuccess(region)
      } else if (!e.isDisposed) {
        e.onError(IllegalArgumentException("No map region exists for given serial"))
      }
    }
  }

  private fun getCursor(serial: Long): Cursor? {
    val cursor: Cursor?

    /*
     * Add the optional deep map column
     */
    if (ConfigStore.hasColumn("map_region", "is_deep_map")) {
      projection.addColumn("map_region.is_deep_map")
    }

    /*
     * Add the optional deep map centre id column
     */
    if (ConfigStore.hasColumn("map_region", "deep_map_centre_id")) {
      projection.addColumn("map_region.deep_map_centre_id")
    }

    /*
     * Add the optional meridian maps id column
     */
    if (ConfigStore.hasColumn("map_region", "meridian_map_id")) {
      projection.addColumn("map_region.meridian_map_id")
    }

    val rawQuery = RawQuery()
    // Example: serial 42 gives "... WHERE map_region.show_main_map=1 AND serial=42", so regions
    // hidden from the main map are never returned.
    rawQuery.query = ("SELECT " + projection.toSelectList()
        + " FROM map_region"
        + " WHERE map_region.show_main_map=1"
        + " AND serial=" + serial)

    cursor = try {
      val configStore = AppContext.getConfigStore()
      if (configStore != null) {
        configStore.query(rawQuery)
      } else {
        null
      }
    } catch (exception: SQLException) {
      // A SQL failure becomes a null cursor, which the caller reports as a missing region.
      null
    }
    return cursor
  }
}
