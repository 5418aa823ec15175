package com.selbero.azimov.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A post with its comments, oldest first: the thread its page shows. */
public class MessageThread extends Message2 {

    private final List<MessageEntity> messages = new ArrayList<>();

    public MessageThread(String uuid, long authorId, String author, Date created, String body, String picture, boolean pending) {
        super(uuid, authorId, author, created, body, picture, 0, pending);
    }

    public List<MessageEntity> getMessages() {
        return messages;
    }

    /** Adds the comment at the end of the thread. */
    public void addMessage(MessageEntity message) {
        messages.add(message);
    }

    @Override
    public int getCommentCount() {
        return messages.size();
    }
}
