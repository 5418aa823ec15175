/*
 * Analytics event for a location action during a beacon visit, adding action_id to the inherited
 * id and timestamp.
 */
package app.location.events

import app.beacon.LocationAction
import app.beacon.visit.BeaconVisit

class LocationActionEvent(visit: BeaconVisit, action: LocationAction) : VisitEvent(visit) {
  override val name = "location_action.v1"

  override val params = super.params.toMutableMap().apply { put("action_id", action.actionId) }
}
