package app.beacon

import core.product.AnalyticsTracker
import android.os.Handler
import android.os.Looper
import app.beacon.visit.BeaconVisit
import app.location.events.LocationActionEvent
import app.location.events.LocationDwellEvent
import app.location.events.LocationEnteredEvent
import app.location.events.LocationExitedEvent
import app.sequence.usecase.AnalyticsTrackUseCase
import com.selbero.azimov.analytics.beacon.BeaconActionsChangedEvent
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.util.Logger

/**
 * Where the beacon services' visits end up: each visit is tracked as the location analytics event
 * of its kind (entered, dwell, exited), followed by one action event per action of the place. The
 * visits belong to the app (event) set with [setAppId], else to the selected one; while there is
 * none they are dropped. Each visit also updates the venues in range ([inRange]), and a change is
 * posted on the event bus.
 */
class BeaconService(private val tracker: AnalyticsTrackUseCase = AnalyticsTrackUseCase(AnalyticsTracker()),
                    private val inRange: InRangeBeacons = InRangeBeacons()) : BeaconController {

    @Volatile
    private var appId: String? = null

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    override fun onBeaconVisit(visit: BeaconVisit) {
        // Switching beacons on from the settings starts the scan without telling this service the
        // app (only BeaconDataUpdateUseCase.update() does), so the selected one stands in.
        val appId = appId ?: AppIdentity.getAppId()
        if (appId == null) {
            Logger.d(TAG, "No app selected, visit dropped: " + visit.id)
            return
        }

        val event = when (visit.type) {
            BeaconVisit.Type.ENTERED -> LocationEnteredEvent(visit)
            BeaconVisit.Type.DWELL -> LocationDwellEvent(visit)
            BeaconVisit.Type.EXITED -> LocationExitedEvent(visit)
        }
        tracker.track(event, null)

        for (action in visit.actions) {
            tracker.track(LocationActionEvent(visit, action), null)
        }

        if (inRange.record(visit)) {
            // on the main thread, where the screens reload
            Handler(Looper.getMainLooper()).post { EventBus.post(BeaconActionsChangedEvent()) }
        }
    }

    companion object {
        private const val TAG = "BeaconService"
    }
}
