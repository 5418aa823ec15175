package app.beacon.visit

import app.beacon.LocationAction

/**
 * One report of a beacon service about a place: the user entered it, is dwelling in it or left
 * it. [id] names the place (the beacon's location), [timestamp] is when the report was made (ms
 * since the epoch), [dwellTime] how long the user has been there (ms, 0 on entering), and
 * [actions] the actions that the place asks the app to run.
 */
data class BeaconVisit(val id: String,
                       val type: Type,
                       val timestamp: Long,
                       val dwellTime: Long = 0L,
                       val actions: List<LocationAction> = emptyList()) {

    enum class Type {
        ENTERED, DWELL, EXITED
    }
}
