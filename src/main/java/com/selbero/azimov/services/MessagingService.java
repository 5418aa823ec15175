package com.selbero.azimov.services;

/**
 * The attendee's direct messages, as screens hear of them on the event bus.
 */
public final class MessagingService {

    private MessagingService() {
    }

    /** Posted on the event bus when direct messages arrive; hasUnread tells whether any is unread. */
    public static class NewDirectMessageEvent {
        public final boolean hasUnread;

        public NewDirectMessageEvent(boolean hasUnread) {
            this.hasUnread = hasUnread;
        }
    }
}
