package com.selbero.azimov.model.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.services.DirectMessageService;
import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * The direct messages kept in the event database (dm_conversation, dm_message): the loaders of the
 * inbox and of one conversation, which load again whenever {@link DirectMessageService} changes
 * what they show, and posting a message to a conversation.
 */
public final class AllCategoryLinksUseCase {

    /** Notified when the conversations (names, last messages, unread counts) changed. */
    public static final Uri CONVERSATIONS = Uri.parse("content://com.selbero.azimov.messages/conversations");

    /** Notified when the messages of any conversation changed. */
    public static final Uri MESSAGES = Uri.parse("content://com.selbero.azimov.messages/messages");

    private AllCategoryLinksUseCase() {
    }

    /** The conversations, the one with the newest message first: _id (the other user), name, last_message, unread. */
    public static Loader<Cursor> conversationListLoader(Context context) {
        return watching(context, CONVERSATIONS, "SELECT _id, name, last_message, unread FROM dm_conversation"
                + " ORDER BY (SELECT MAX(_id) FROM dm_message WHERE conversation_id = dm_conversation._id) DESC");
    }

    /** The conversation's messages, oldest first: _id, mine, body, pending. */
    public static Loader<Cursor> conversationLoader(Context context, int conversationId) {
        return watching(context, MESSAGES, "SELECT _id, mine, body, pending FROM dm_message WHERE conversation_id = ? ORDER BY _id",
                String.valueOf(conversationId));
    }

    /** Keeps the message as pending in the conversation and has the service send it. */
    public static void postToConversation(Context context, int conversationId, String message) {
        ContentValues row = new ContentValues();
        row.put("conversation_id", conversationId);
        row.put("mine", 1);
        row.put("body", message);
        row.put("pending", 1);
        AppContext.getDatabase().insertOrThrow("dm_message", null, row);
        context.getContentResolver().notifyChange(MESSAGES, null);
        DirectMessageService.getInstance().register(context);
    }

    /** A loader of the query that loads again when the uri is notified of a change. */
    private static Loader<Cursor> watching(Context context, Uri uri, String sql, String... args) {
        return new CursorLoaderBuilder(context, sql, args) {
            private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

            {
                getContext().getContentResolver().registerContentObserver(uri, false, observer);
            }

            @Override
            protected void onReset() {
                super.onReset();
                getContext().getContentResolver().unregisterContentObserver(observer);
            }
        };
    }
}
