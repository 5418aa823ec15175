package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.fragments.LiveStreamMessagesFragment;
import com.selbero.azimov.items.MessageItem;

/**
 * A session's live stream posts, from a cursor with the columns _id, author, body and
 * reply_count: each post's author ("Anonymous" when it has none), text and replies count, with a
 * reply button that hands the post's position to the listener. The selected post (the one
 * replied to) heads its replies.
 */
public class MessagesAdapter extends CursorSwapper {

    private final LiveStreamMessagesFragment.OnMessageSelectedListener listener;

    private MessageItem selectedMessage;

    public MessagesAdapter(Context context, Fragment fragment, String sessionId, LiveStreamMessagesFragment.OnMessageSelectedListener listener) {
        super(context, R.layout.stream_message_row);
        this.listener = listener;
    }

    /** The post replied to, or null for none. */
    public void setSelectedMessage(MessageItem selectedMessage) {
        this.selectedMessage = selectedMessage;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
        int replies = cursor.getInt(cursor.getColumnIndexOrThrow("reply_count"));
        int position = cursor.getPosition();
        ((TextView) view.findViewById(R.id.title)).setText(author == null || author.isEmpty() ? context.getString(R.string.anonymous) : author);
        ((TextView) view.findViewById(R.id.message)).setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
        TextView count = view.findViewById(R.id.reply_count);
        count.setText(context.getResources().getQuantityString(R.plurals.stream_replies, replies, replies));
        count.setVisibility(replies > 0 ? View.VISIBLE : View.GONE);
        View reply = view.findViewById(R.id.btn_reply);
        reply.setVisibility(selectedMessage == null ? View.VISIBLE : View.GONE);
        reply.setOnClickListener(v -> listener.onMessageSelected(position));
    }
}
