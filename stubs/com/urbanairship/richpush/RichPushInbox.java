// Stand-in for Urban Airship's RichPushInbox (urbanairship-core, not served by Maven Central): the
// device's message center inbox. Only what the app calls; a run puts messages in (addMessage), as
// the push service would deliver them.
package com.urbanairship.richpush;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push messages sent to this device's inbox, by message id, and its inbox user.
 */
public class RichPushInbox {

    /** Told when a fetch of the inbox's messages is done. */
    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();

    private final RichPushUser user = new RichPushUser();

    /** Delivers a message to the inbox (what the push service does). */
    public synchronized void addMessage(RichPushMessage message) {
        messages.put(message.getMessageId(), message);
    }

    /** The message with this id, null when the inbox holds none. */
    public synchronized RichPushMessage getMessage(String messageId) {
        return messages.get(messageId);
    }

    /** Nothing more comes from the service here: the fetch is done at once with what the inbox holds. */
    public void fetchMessages(FetchMessagesCallback callback) {
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    public RichPushUser getUser() {
        return user;
    }
}
