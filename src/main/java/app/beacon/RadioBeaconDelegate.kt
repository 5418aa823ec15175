package app.beacon

import app.beacon.visit.BeaconVisit
import com.selbero.azimov.model.AppContext
import com.selbero.azimov.util.Logger
import com.selbero.stub.BeaconRadio
import io.reactivex.Observable

/**
 * The device's beacon radio as a [BeaconDelegate]: while its visits are subscribed it scans, and
 * each sighting of a beacon that the event database knows (table beacon: uuid, major, minor ->
 * venue) is reported as a visit of that venue: entered on its first sighting, dwelling after.
 * Beacons the database does not know are ignored.
 */
class RadioBeaconDelegate : BeaconDelegate {

    @Volatile
    override var isRunning: Boolean = false
        private set

    @Volatile
    private var listener: BeaconRadio.Listener? = null

    /** When each venue was first sighted (ms since the epoch). */
    private val entered = HashMap<Long, Long>()

    override fun isAvailable(): Boolean = BeaconRadio.isPresent()

    override fun requiresBluetooth(): Boolean = true

    override fun requiresGps(): Boolean = true

    override fun visits(): Observable<BeaconVisit> = Observable.create { emitter ->
        val radioListener = BeaconRadio.Listener { uuid, major, minor ->
            val venue = venueOf(uuid, major, minor)
            if (venue != null) {
                val now = System.currentTimeMillis()
                val (first, isNew) = synchronized(entered) { entered[venue]?.let { it to false } ?: (now.also { entered[venue] = it } to true) }
                emitter.onNext(if (isNew) BeaconVisit(venue.toString(), BeaconVisit.Type.ENTERED, now)
                    else BeaconVisit(venue.toString(), BeaconVisit.Type.DWELL, now, now - first))
            }
        }
        listener = radioListener
        isRunning = true
        BeaconRadio.startScan(radioListener)
        emitter.setCancellable { stopScan(radioListener) }
    }

    override fun stop() {
        listener?.let { stopScan(it) }
    }

    private fun stopScan(radioListener: BeaconRadio.Listener) {
        BeaconRadio.stopScan(radioListener)
        if (listener === radioListener) {
            listener = null
            isRunning = false
            synchronized(entered) { entered.clear() }
        }
    }

    /** The venue of the beacon in the event database, or null when it is not known there. */
    private fun venueOf(uuid: String, major: Int, minor: Int): Long? {
        return try {
            AppContext.getDatabase()?.rawQuery("SELECT venue FROM beacon WHERE uuid = ? COLLATE NOCASE AND major = ? AND minor = ?",
                arrayOf(uuid, major.toString(), minor.toString()))?.use { if (it.moveToFirst()) it.getLong(0) else null }
        } catch (e: RuntimeException) {
            Logger.warn(TAG, "Unable to read the beacons", e)
            null
        }
    }

    private companion object {
        const val TAG = "RadioBeaconDelegate"
    }
}
