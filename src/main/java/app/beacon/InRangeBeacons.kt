package app.beacon

import app.beacon.visit.BeaconVisit
import com.selbero.azimov.model.LinkedItem

/**
 * The venues whose beacons are in range, as the visits report them: a venue comes in when it is
 * entered (or dwelt in) and goes when it is left. In the order they came in range.
 */
class InRangeBeacons {

    private val venues = LinkedHashSet<Long>()

    /** Applies the visit; true when the venues in range changed. */
    fun record(visit: BeaconVisit): Boolean {
        val venue = visit.id.toLongOrNull() ?: return false
        return synchronized(venues) {
            if (visit.type == BeaconVisit.Type.EXITED) venues.remove(venue) else venues.add(venue)
        }
    }

    fun getItems(): List<LinkedItem> = synchronized(venues) { venues.map { LinkedItem(it) } }

    fun list(): List<LinkedItem> = getItems()

    fun clear() = synchronized(venues) { venues.clear() }
}
