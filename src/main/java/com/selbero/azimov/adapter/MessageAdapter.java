/*
 * Feeds a RecyclerView with one row per entry of a MessageThread: position 0 binds the thread's
 * own author and body, and each later position p binds the thread's message at index p - 1. Every
 * row is inflated from one layout whose reply count view is hidden, and a row whose author is null
 * or empty hides its author view.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.MessageEntity;
import com.selbero.azimov.model.MessageThread;

/** A post's thread: the post first (its author and text), then its comments, oldest first. */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    private MessageThread thread;
    private final LayoutInflater inflater;

    public MessageAdapter(MessageThread thread, Activity activity) {
        this.thread = thread;
        this.inflater = LayoutInflater.from(activity);
    }

    /** Shows this copy of the thread from the next refresh on. */
    public void setThread(MessageThread thread) {
        this.thread = thread;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.psn_message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position == 0) {
            holder.bind(thread.getAuthor(), thread.getBody());
        } else {
            // Position 1 maps to message index 0, so with three messages, positions 1 to 3 read
            // indexes 0 to 2.
            MessageEntity comment = thread.getMessages().get(position - 1);
            holder.bind(comment.getAuthor(), comment.getBody());
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 counts the thread's own row, so an empty message list still yields one row.
        return 1 + thread.getMessages().size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        private final TextView author;
        private final TextView body;

        Holder(View view) {
            super(view);
            author = view.findViewById(R.id.title);
            body = view.findViewById(R.id.message);
            view.findViewById(R.id.reply_count).setVisibility(View.GONE);
        }

        void bind(String author, String body) {
            this.author.setText(author);
            // GONE makes an absent author take no space in the row.
            this.author.setVisibility(author == null || author.isEmpty() ? View.GONE : View.VISIBLE);
            this.body.setText(body);
        }
    }
}
