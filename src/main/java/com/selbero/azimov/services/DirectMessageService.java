/*
 * Synchronises the signed-in user's direct messages with the backend through MessageService.call,
 * using the event database that AppContext hands out. register queues sync on a background
 * executor. sync sends each pending row in turn, then fetches the inbox, and store rewrites both
 * tables in one transaction. Content URIs are notified and bus events are posted on the UI thread.
 * markConversationRead changes the local row first and only then tells the backend.
 */
package com.selbero.azimov.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.messages.AllCategoryLinksUseCase;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in user's direct messages with the backend: {@link #register} sends the messages
 * written here (pending) and fetches the conversations (GET v1/messages) into the event database's
 * dm_conversation and dm_message tables; {@link #markConversationRead} clears a conversation's
 * unread count here and at the backend. What changed is posted on the event bus.
 */
public final class DirectMessageService {

    /** Posted when a sync brought new messages, with the conversations they came in. */
    public static class NewMessageEvent {
        /**
         * Filled by store; sync posts this event only when the set is non-empty.
         */
        public final Set<Integer> conversationIds;

        public NewMessageEvent(Set<Integer> conversationIds) {
            this.conversationIds = conversationIds;
        }
    }

    /** Posted when a conversation was marked read. */
    public static class ThreadReadEvent {
        public final int conversationId;

        public ThreadReadEvent(int conversationId) {
            this.conversationId = conversationId;
        }
    }

    /** Posted when messages written here reached the backend. */
    public static class PendingMessageSentEvent {
    }

    private static final String TAG = "DirectMessageService";

    /**
     * Created eagerly; the class keeps no instance state, so the single instance only groups the
     * methods.
     */
    private static final DirectMessageService INSTANCE = new DirectMessageService();

    public static DirectMessageService getInstance() {
        return INSTANCE;
    }

    /** Sends the pending messages, then fetches the conversations (in the background). */
    public void register(Context context) {
        // The background task keeps the application context, which outlives the caller's context.
        final Context app = context.getApplicationContext();
        BackgroundExecutor.getDatabase().execute(() -> sync(app));
    }

    /** Marks the conversation read, if it has unread messages. */
    public void markConversationRead(Context context, final int conversationId) {
        SQLiteDatabase db = AppContext.getDatabase();
        ContentValues read = new ContentValues();
        read.put("unread", 0);
        // The unread > 0 clause makes a repeat call a no-op: with conversation 7 at unread 3, the
        // first call updates 1 row and proceeds, and a second call updates 0 rows and returns
        // before any notify, event or backend call.
        if (db == null || db.update("dm_conversation", read, "_id = ? AND unread > 0", new String[]{String.valueOf(conversationId)}) == 0) {
            return;
        }
        context.getContentResolver().notifyChange(AllCategoryLinksUseCase.CONVERSATIONS, null);
        EventBus.post(new ThreadReadEvent(conversationId));
        // The backend call's answer is ignored, so if it fails the conversation stays read only on
        // the device.
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            try {
                call(ApiEndpoint.direct_message_read, new JSONObject().put("conversation_id", conversationId));
            } catch (JSONException e) {
                // put with a non-null key and an int value does not throw in practice, so the
                // checked exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    private void sync(Context context) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return;
        }
        // Becomes true once at least one pending row is accepted, which decides whether
        // PendingMessageSentEvent is posted.
        boolean sent = false;
        // Sends rows in the order they were written; column 1, the conversation id, goes out as
        // the recipient.
        try (Cursor pending = db.rawQuery("SELECT _id, conversation_id, body FROM dm_message WHERE pending = 1 ORDER BY _id", new String[0])) {
            while (pending.moveToNext()) {
                JSONObject answer = call(ApiEndpoint.direct_message_send, new JSONObject()
                        .put("to", pending.getInt(1)).put("body", pending.getString(2)));
                // call answers null on failure, so a refused row stays pending for the next sync
                // and the loop moves on to later rows.
                if (answer != null) {
                    // Removing the accepted row keeps it from being sent again; store later
                    // inserts only the backend's copies, with pending = 0.
                    db.delete("dm_message", "_id = ?", new String[]{pending.getString(0)});
                    sent = true;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // A null body makes call issue a GET with no query parameters.
        JSONObject inbox = call(ApiEndpoint.direct_messages, null);
        JSONArray conversations = inbox != null ? inbox.optJSONArray("data") : null;
        // If the fetch fails or has no data array, the tables are left as they were and changed is
        // empty.
        Set<Integer> changed = conversations != null ? store(db, conversations) : new HashSet<>();
        // Both URIs are notified even when nothing was sent or changed.
        context.getContentResolver().notifyChange(AllCategoryLinksUseCase.CONVERSATIONS, null);
        context.getContentResolver().notifyChange(AllCategoryLinksUseCase.MESSAGES, null);
        final boolean anySent = sent;
        AdvertisingUtils.runOnUiThread(() -> {
            if (anySent) {
                EventBus.post(new PendingMessageSentEvent());
            }
            if (!changed.isEmpty()) {
                EventBus.post(new NewMessageEvent(changed));
            }
        });
    }

    /** Replaces the kept conversations and sent messages; answers the conversations with messages not kept before. */
    private static Set<Integer> store(SQLiteDatabase db, JSONArray conversations) {
        // Counts are read before the deletes below, so they describe the previous sync's
        // non-pending messages.
        Map<Integer, Integer> before = new HashMap<>();
        try (Cursor counts = db.rawQuery("SELECT conversation_id, COUNT(*) FROM dm_message WHERE pending = 0 GROUP BY conversation_id", new String[0])) {
            while (counts.moveToNext()) {
                before.put(counts.getInt(0), counts.getInt(1));
            }
        }
        Set<Integer> changed = new HashSet<>();
        int unread = 0;
        db.beginTransaction();
        try {
            // Conversations missing from the answer disappear, while pending messages survive the
            // second delete.
            db.delete("dm_conversation", null, null);
            db.delete("dm_message", "pending = 0", null);
            for (int i = 0; i < conversations.length(); i++) {
                JSONObject conversation = conversations.getJSONObject(i);
                int id = conversation.getInt("id");
                JSONArray messages = conversation.optJSONArray("messages") != null ? conversation.getJSONArray("messages") : new JSONArray();
                ContentValues row = new ContentValues();
                row.put("_id", id);
                row.put("name", conversation.optString("name"));
                // The last element of the array is taken as the latest message; an empty array
                // gives "".
                row.put("last_message", messages.length() > 0 ? messages.getJSONObject(messages.length() - 1).optString("body") : "");
                row.put("unread", conversation.optInt("unread"));
                unread += conversation.optInt("unread");
                db.insertOrThrow("dm_conversation", null, row);
                for (int j = 0; j < messages.length(); j++) {
                    ContentValues message = new ContentValues();
                    message.put("conversation_id", id);
                    message.put("mine", messages.getJSONObject(j).optBoolean("mine") ? 1 : 0);
                    message.put("body", messages.getJSONObject(j).optString("body"));
                    message.put("pending", 0);
                    db.insertOrThrow("dm_message", null, message);
                }
                // Only the count is compared. If conversation 4 had 2 messages and now has 3, it
                // is marked changed, and so is a new conversation with any messages; the same
                // count with different text is not marked.
                if (messages.length() > before.getOrDefault(id, 0)) {
                    changed.add(id);
                }
            }
            db.setTransactionSuccessful();
            // Reached only when every conversation parsed, so the unread total is saved only
            // alongside a committed rewrite.
            AppSettings.getInstance().setUnreadCount(unread);
        } catch (JSONException e) {
            Logger.warn(TAG, "Unreadable conversations", e);
            // endTransaction without success rolls back, keeping the old rows, and no
            // NewMessageEvent follows.
            changed.clear();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    /**
     * Null means the request failed.
     */
    private static JSONObject call(ApiEndpoint endpoint, JSONObject body) {
        return MessageService.call(endpoint, body);
    }
}
