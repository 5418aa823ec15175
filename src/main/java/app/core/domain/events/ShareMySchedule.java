package app.core.domain.events;

/**
 * The events of the schedule sharing feature ("share my schedule").
 */
public final class ShareMySchedule {

    private ShareMySchedule() {
    }

    /** Posted on the event bus (on the main thread) when the user's sharing was turned on or off. */
    public static class StatusChangedEvent {
        public final boolean enabled;

        public StatusChangedEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
