/*
 * Visit analytics event that extends the inherited params with the visit's dwell_time.
 */
package app.location.events

import app.beacon.visit.BeaconVisit

class LocationDwellEvent(visit: BeaconVisit) : VisitEvent(visit) {
  override val name = "location_dwell.v1"

  override val params = super.params.toMutableMap().apply { put("dwell_time", visit.dwellTime) }
}
