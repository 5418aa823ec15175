package app.beacon

import app.beacon.visit.BeaconVisit

/**
 * Receives every visit that the beacon services report, one at a time.
 */
interface BeaconController {
    fun onBeaconVisit(visit: BeaconVisit)
}
