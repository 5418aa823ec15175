package com.selbero.azimov.model.repository;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.CursorLoaderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session's live stream (Q&A) posts, as MessageService keeps them in the event database's
 * stream_message table: the loaders of the session's posts and of a post's replies, and sending
 * a post to the backend.
 */
public final class MessageRepository {

    /** What a post is. */
    public enum Type {
        MESSAGE
    }

    private static final String COLUMNS = "SELECT _id, author, body, reply_count FROM stream_message";

    private MessageRepository() {
    }

    /** The session's posts (not the replies), oldest first: _id, author, body, reply_count. */
    public static Loader<Cursor> createSessionLoader(Context context, String sessionId) {
        return new CursorLoaderBuilder(context, COLUMNS + " WHERE session_id = ? AND reply_to IS NULL ORDER BY _id", sessionId);
    }

    /** The post and its replies, oldest first. */
    public static Loader<Cursor> createReplyLoader(Context context, String sessionId, String messageId) {
        return new CursorLoaderBuilder(context, COLUMNS + " WHERE session_id = ? AND (_id = ? OR reply_to = ?) ORDER BY _id",
                sessionId, messageId, messageId);
    }

    /**
     * Sends the post (a reply when replyTo is a post's id; without the author's name when
     * anonymous), in order with the stream's fetches.
     */
    public static void send(Context context, String sessionId, String text, Type type, String replyTo, boolean anonymous) {
        final JSONObject body;
        try {
            body = new JSONObject().put("session_id", sessionId).put("body", text).put("type", type.name().toLowerCase())
                    .put("reply_to", replyTo == null ? JSONObject.NULL : replyTo).put("anonymous", anonymous);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BackgroundExecutor.getDatabase().execute(() -> MessageService.call(ApiEndpoint.stream_post, body));
    }
}
