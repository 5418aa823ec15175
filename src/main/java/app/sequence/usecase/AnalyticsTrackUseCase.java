package app.sequence.usecase;

import app.sequence.AnalyticsPayload;

import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.Logger;

import kotlin.jvm.functions.Function1;

/**
 * Tracks an analytics event: the reducer is applied to the event's tracking payload, and what it
 * returns is logged and posted on the app's event bus.
 */
public class AnalyticsTrackUseCase {

    private static final String TAG = "AnalyticsTrack";

    /**
     * Tracks the event. The reducer gets the event's payload and returns the payload to track; a
     * null reducer tracks the payload as it is, and a null result tracks nothing.
     *
     * @param event   the event, which is its own tracking payload
     * @param reducer applied to the payload before it is logged
     */
    public <T extends AnalyticsPayload> void a(T event, Function1<? super T, ? extends AnalyticsPayload> reducer) {
        if (event == null) {
            return;
        }

        AnalyticsPayload payload = reducer != null ? reducer.invoke(event) : event;
        if (payload == null) {
            return;
        }

        // log the event, then hand it to the bus subscribers
        Logger.log(TAG, payload.getName() + " " + payload.getParams());
        EventBus.post(payload);
    }
}
