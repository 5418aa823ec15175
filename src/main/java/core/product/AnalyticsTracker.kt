package core.product

import app.analytics.AnalyticsConfig
import app.sequence.AnalyticsPayload
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.util.Logger

/**
 * Sends the app's analytics payloads on. While analytics is enabled ([config]), each payload is
 * logged and posted on the app's event bus for the analytics services that subscribe to it;
 * otherwise it is dropped. It never waits on the network, and a failing subscriber is logged, not
 * passed back to the screen that tracked.
 */
class AnalyticsTracker {

    /** What the user allows; the analytics component's initializer sets it. */
    val config = AnalyticsConfig()

    fun track(payload: AnalyticsPayload) {
        if (!config.isEnabled) {
            return
        }
        Logger.log(TAG, payload.name + " " + payload.params)
        try {
            EventBus.post(payload)
        } catch (e: RuntimeException) {
            Logger.warn(TAG, "Analytics subscriber failed on " + payload.name, e)
        }
    }

    private companion object {
        const val TAG = "AnalyticsTracker"
    }
}
