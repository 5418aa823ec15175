package app.beacon

import app.beacon.visit.BeaconVisit
import io.reactivex.Observable

/**
 * One beacon service (a beacon SDK or the platform's location service) as the
 * [BeaconDelegateManager] sees it: whether it can run here, what it needs switched on, and the
 * visits it reports.
 */
interface BeaconDelegate {

    /** True while its visit stream is subscribed and scanning. */
    val isRunning: Boolean

    /** True when the service can run on this device with this app's configuration. */
    fun isAvailable(): Boolean

    fun requiresBluetooth(): Boolean

    fun requiresGps(): Boolean

    /** Starts scanning on subscription; reports each visit it sees. */
    fun visits(): Observable<BeaconVisit>

    /** Stops scanning. */
    fun stop()
}
