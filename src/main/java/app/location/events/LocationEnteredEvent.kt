/*
 * Visit event carrying only the inherited id and timestamp params.
 */
package app.location.events

import app.beacon.visit.BeaconVisit

class LocationEnteredEvent(visit: BeaconVisit) : VisitEvent(visit) {
  override val name = "location_entered.v1"
}
