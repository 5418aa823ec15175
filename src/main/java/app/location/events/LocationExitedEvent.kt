/*
 * Exit counterpart of the entered event, with the same inherited params.
 */
package app.location.events

import app.beacon.visit.BeaconVisit

class LocationExitedEvent(visit: BeaconVisit) : VisitEvent(visit) {
  override val name = "location_exited.v1"
}
