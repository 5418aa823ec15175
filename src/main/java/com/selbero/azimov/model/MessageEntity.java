package com.selbero.azimov.model;

import java.util.Date;

/** A comment in a post's thread (a psn_comment row). */
public class MessageEntity {

    private final String uuid;
    private final String body;
    private final String status;
    private final String author;
    private final boolean anonymous;
    private final Date created;
    private final boolean flagged;
    private final String thread;
    private final boolean pending;

    /**
     * @param uuid      the comment's id
     * @param body      the text
     * @param status    the moderation status ("allowed")
     * @param author    the author's name
     * @param anonymous true when shown without its author
     * @param created   when it was written
     * @param flagged   true when reported
     * @param thread    the post's uuid
     * @param pending   true while written here and not yet sent
     */
    public MessageEntity(String uuid, String body, String status, String author, boolean anonymous, Date created,
                         boolean flagged, String thread, boolean pending) {
        this.uuid = uuid;
        this.body = body;
        this.status = status;
        this.author = author;
        this.anonymous = anonymous;
        this.created = created;
        this.flagged = flagged;
        this.thread = thread;
        this.pending = pending;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBody() {
        return body;
    }

    /** The author's name, empty when anonymous. */
    public String getAuthor() {
        return anonymous || author == null ? "" : author;
    }

    public Date getCreated() {
        return created;
    }

    public String getThread() {
        return thread;
    }

    public boolean isPending() {
        return pending;
    }
}
