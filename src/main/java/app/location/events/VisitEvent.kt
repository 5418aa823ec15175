/*
 * Base for beacon visit analytics payloads; subclasses copy its id-and-timestamp map before adding
 * keys.
 */
package app.location.events

import app.beacon.visit.BeaconVisit
import app.sequence.AnalyticsPayload

abstract class VisitEvent(visit: BeaconVisit) : AnalyticsPayload {
  override val params: Map<String, Any> = mapOf("id" to visit.id, "timestamp" to visit.timestamp)
}
