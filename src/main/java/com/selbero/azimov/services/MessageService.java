package com.selbero.azimov.services;

import android.content.ContentValues;
import android.content.Context;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.data.MessageRepository;
import com.selbero.azimov.events.RequestTag;
import com.selbero.azimov.model.Message2;
import com.selbero.azimov.model.MessageThread;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A session's live stream (Q&A) with the backend: {@link #refresh} fetches the session's posts
 * (GET v1/stream?session_id=..) into the event database's stream_message table, then posts a
 * {@link StreamSyncedEvent}, and a {@link NewMessageEvent} when posts were added.
 * <p>
 * The private social network with the backend too: {@link #refresh()} sends the posts and comments
 * written here (POST v1/psn/post, v1/psn/comment), fetches the posts with their threads (GET
 * v1/psn) into data.MessageRepository, then posts a {@link RequestTag} for the screens to reload.
 */
public final class MessageService {

    /** Posted once a fetch of the session's stream ended, whether it worked or not. */
    public static class StreamSyncedEvent {
        public final String sessionId;

        public StreamSyncedEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /** Posted when a fetch brought posts not kept before. */
    public static class NewMessageEvent {
        public final String sessionId;

        public NewMessageEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    private static final String TAG = "MessageService";

    private static final MessageService INSTANCE = new MessageService();

    public static MessageService getInstance() {
        return INSTANCE;
    }

    /** Hears the private social network's posts once a fetch ended. */
    public interface Listener {
        void onChanged(List<Message2> messages);
    }

    /** Hears a post's thread once a fetch ended: the thread, or none when the post is gone. */
    public interface ThreadListener {
        void onResult(List<MessageThread> threads);
    }

    /** Sends what was written here and fetches the private social network's posts. */
    public void refresh() {
        requestMessages(null, null, null);
    }

    /**
     * Sends what was written here, fetches the posts, then (on the main thread) tells the screens
     * and the listener, if any, the posts with the hash tag (query) whose text holds the search.
     */
    public void requestMessages(final Listener listener, final String query, final String search) {
        BackgroundExecutor.getDatabase().execute(() -> {
            syncSocial();
            MessageRepository repository = new MessageRepository();
            repository.applyQuery(query);
            List<Message2> messages = new ArrayList<>();
            for (Message2 message : repository.fetchItems()) {
                if (search == null || message.getBody().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                    messages.add(message);
                }
            }
            AdvertisingUtils.runOnUiThread(() -> {
                EventBus.post(new RequestTag());
                if (listener != null) {
                    listener.onChanged(messages);
                }
            });
        });
    }

    /** Sends what was written here, fetches the posts, then hands on the post's thread. */
    public void fetchThread(final String uuid, final ThreadListener listener) {
        BackgroundExecutor.getDatabase().execute(() -> {
            syncSocial();
            MessageThread thread = MessageRepository.getInstance().findByUuid(uuid);
            List<MessageThread> threads = thread == null ? Collections.<MessageThread>emptyList() : Collections.singletonList(thread);
            AdvertisingUtils.runOnUiThread(() -> listener.onResult(threads));
        });
    }

    /** A comment was written in a thread: sends it and refreshes the posts. */
    public void notifyMessageSent() {
        refresh();
    }

    /** A post was deleted here: the screens reload. */
    public void notifyMessageDeleted() {
        EventBus.post(new RequestTag());
    }

    /** Asks the server to delete the user's post. */
    public void delete(String uuid) {
        final JSONObject body;
        try {
            body = new JSONObject().put("uuid", uuid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BackgroundExecutor.getDatabase().execute(() -> call(ApiEndpoint.psn_delete, body));
    }

    /** On this thread: sends the pending posts and comments (each stays pending if refused), then keeps the server's posts. */
    private static void syncSocial() {
        MessageRepository repository = MessageRepository.getInstance();
        try {
            for (Object[] pending : repository.findPending()) {
                JSONObject body = new JSONObject().put("uuid", pending[1]).put("body", pending[3]);
                if ("c".equals(pending[0])) {
                    call(ApiEndpoint.psn_comment, body.put("thread", pending[2]));
                } else {
                    call(ApiEndpoint.psn_post, body);
                }
            }
            JSONObject answer = call(ApiEndpoint.psn, null);
            JSONArray posts = answer != null ? answer.optJSONArray("data") : null;
            if (posts != null) {
                repository.store(posts);
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "Unreadable posts", e);
        }
    }

    /** The session of the id. */
    public static DataObject getSession(String sessionId) {
        return new Session(Long.parseLong(sessionId));
    }

    /** Whether a user is signed in: the stream takes posts only from one. */
    public static boolean isLoggedIn(Context context) {
        return AppSettings.isLoggedIn(context);
    }

    /** Fetches the session's posts in the background, in order with the posts sent. */
    public void refresh(Context context, final String sessionId) {
        BackgroundExecutor.getDatabase().execute(() -> {
            JSONObject answer = call(ApiEndpoint.stream, null, "session_id", sessionId);
            JSONArray posts = answer != null ? answer.optJSONArray("data") : null;
            boolean added = posts != null && store(sessionId, posts);
            AdvertisingUtils.runOnUiThread(() -> {
                EventBus.post(new StreamSyncedEvent(sessionId));
                if (added) {
                    EventBus.post(new NewMessageEvent(sessionId));
                }
            });
        });
    }

    /** Replaces the session's kept posts; whether there are more than before. */
    private static boolean store(String sessionId, JSONArray posts) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            int before = db.delete("stream_message", "session_id = ?", new String[]{sessionId});
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                ContentValues row = new ContentValues();
                row.put("_id", post.getInt("id"));
                row.put("session_id", sessionId);
                row.put("author", post.optString("author"));
                row.put("body", post.optString("body"));
                row.put("reply_to", post.isNull("reply_to") ? null : post.optString("reply_to"));
                row.put("reply_count", post.optInt("reply_count"));
                db.insertOrThrow("stream_message", null, row);
            }
            db.setTransactionSuccessful();
            return posts.length() > before;
        } catch (JSONException e) {
            Logger.warn(TAG, "Unreadable stream", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sends the request on this thread (a POST of the body, or a GET with the query parameters);
     * the answer, or null when it failed.
     */
    public static JSONObject call(ApiEndpoint endpoint, JSONObject body, String... query) {
        ApiRequest request = ApiRequest.create(endpoint);
        if (body == null) {
            java.util.Map<String, Object> params = new java.util.HashMap<>();
            for (int i = 0; i + 1 < query.length; i += 2) {
                params.put(query[i], query[i + 1]);
            }
            request.setParams(params);
        } else {
            request.method = ServiceMethod.Method.POST;
            request.body = body.toString();
        }
        JSONObject[] answer = new JSONObject[1];
        request.setObjectResultListener((success, result) -> answer[0] = success ? result : null);
        request.execute();
        if (answer[0] == null) {
            Logger.warn(TAG, endpoint + " failed (" + request.getResponseCode() + ")");
        }
        return answer[0];
    }
}
