package app.beacon

import core.product.AnalyticsTracker
import app.beacon.visit.BeaconVisit
import app.location.events.LocationActionEvent
import app.location.events.LocationDwellEvent
import app.location.events.LocationEnteredEvent
import app.location.events.LocationExitedEvent
import app.sequence.usecase.AnalyticsTrackUseCase
import com.selbero.azimov.util.Logger

/**
 * Where the beacon services' visits end up: each visit is tracked as the location analytics event
 * of its kind (entered, dwell, exited), followed by one action event per action of the place. The
 * visits belong to the app (event) set with [setAppId]; while none is set they are dropped.
 */
class BeaconService(private val tracker: AnalyticsTrackUseCase = AnalyticsTrackUseCase(AnalyticsTracker())) : BeaconController {

    @Volatile
    private var appId: String? = null

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    override fun onBeaconVisit(visit: BeaconVisit) {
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
    }

    companion object {
        private const val TAG = "BeaconService"
    }
}
