package com.selbero.azimov.model;

import java.util.Date;

/**
 * A post of the private social network, as its feed lists it: the psn_message row (see
 * data.MessageRepository) with the count of its comments.
 */
public class Message2 {

    protected final String uuid;
    protected final long authorId;
    protected final String author;
    protected final Date created;
    protected final String body;
    protected final String picture;
    protected final int commentCount;
    protected final boolean pending;

    public Message2(String uuid, long authorId, String author, Date created, String body, String picture,
                    int commentCount, boolean pending) {
        this.uuid = uuid;
        this.authorId = authorId;
        this.author = author;
        this.created = created;
        this.body = body;
        this.picture = picture;
        this.commentCount = commentCount;
        this.pending = pending;
    }

    public String getUuid() {
        return uuid;
    }

    /** The author's user id, -1 when unknown. */
    public long getAuthorId() {
        return authorId;
    }

    public String getAuthor() {
        return author;
    }

    public Date getCreated() {
        return created;
    }

    public String getBody() {
        return body;
    }

    /** The picture's file on the device, or null. */
    public String getPicture() {
        return picture;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /** True while the post was written here and not yet sent. */
    public boolean isPending() {
        return pending;
    }
}
