package app.beacon

/**
 * An action that a place's beacons ask the app to run when they are seen; [actionId] names it.
 */
data class LocationAction(val actionId: String)
