package app.sequence.usecase;

import app.sequence.AnalyticsPayload;

import core.product.AnalyticsTracker;

import kotlin.jvm.functions.Function1;

/**
 * Tracks an analytics event: the reducer is applied to the event's tracking payload, and what it
 * returns goes to the app's analytics tracker.
 */
public class AnalyticsTrackUseCase {

    private final AnalyticsTracker tracker;

    /**
     * @param tracker where tracked payloads go
     */
    public AnalyticsTrackUseCase(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Tracks the event. The reducer gets the event's payload and returns the payload to track; a
     * null reducer tracks the payload as it is, and a null result tracks nothing.
     *
     * @param event   the event, which is its own tracking payload
     * @param reducer applied to the payload before it is tracked
     */
    public <T extends AnalyticsPayload> void track(T event, Function1<? super T, ? extends AnalyticsPayload> reducer) {
        if (event == null) {
            return;
        }

        AnalyticsPayload payload = reducer != null ? reducer.invoke(event) : event;
        if (payload == null) {
            return;
        }

        tracker.track(payload);
    }

    /** Tracks the event's payload as it is. */
    public <T extends AnalyticsPayload> void track(T event) {
        track(event, null);
    }
}
