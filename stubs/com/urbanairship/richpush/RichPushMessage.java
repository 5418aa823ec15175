// Stand-in for Urban Airship's RichPushMessage (urbanairship-core, not served by Maven Central): one
// message of the inbox. Keeps its read mark as it is set.
package com.urbanairship.richpush;

/**
 * A message of the inbox: its id, title, body page URL, expiry and read state.
 */
public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final String messageBodyUrl;
    private final boolean expired;
    private boolean read;

    public RichPushMessage(String messageId, String title, String messageBodyUrl, boolean expired) {
        this.messageId = messageId;
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.expired = expired;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public boolean isExpired() {
        return expired;
    }

    public synchronized boolean isRead() {
        return read;
    }

    public synchronized void markRead() {
        read = true;
    }

    public synchronized void markUnread() {
        read = false;
    }
}
