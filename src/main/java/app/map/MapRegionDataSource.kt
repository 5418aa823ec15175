package app.map

import io.reactivex.Single

/**
 * DataSource interface for reading map region data.
 */
interface MapRegionDataSource {
  /**
   * Retrieves a single MapRegion for the given serial
   *
   * @param serial the serial unique identifier for a map region
   */
  fun getMapRegionForSerial(serial: Long): Single<MapRegion>
}
