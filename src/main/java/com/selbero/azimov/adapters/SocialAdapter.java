/*
 * A RecyclerView adapter for the social feed's posts. setItems swaps in a new list and redraws
 * every card, and each card shows the post's author, body and pluralised comment count. A tap on a
 * card opens the post's thread through the Navigator, using a path that carries the post's uuid.
 * setQuery and setPresenter only store their values in fields.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.Message2;
import com.selbero.azimov.panel.ScheduleLoader;
import com.selbero.azimov.util.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The private social network's feed: a card a post (its author, text and comment count); a tap
 * opens the post's thread (/psn_message?uuid=..).
 */
public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.Holder> {

    private List<Message2> items = new ArrayList<>();
    /** The hash tag the feed is filtered by, or null. */
    private String query;
    /** The presenter that loads the items. */
    private ScheduleLoader presenter;

    public void setItems(List<Message2> items) {
        // The list is kept by reference and must not be null, since getItemCount and binding read
        // it directly.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPresenter(ScheduleLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.psn_message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Message2 item = items.get(position);
        holder.author.setText(item.getAuthor());
        holder.body.setText(item.getBody());
        // The line limit comes from a resource, so it can differ between configurations; it is set
        // on every bind because holders are reused.
        holder.body.setMaxLines(holder.itemView.getResources().getInteger(R.integer.psn_message_collection_body_max_lines));
        // The count both picks the plural form and fills its placeholder: 1 uses the singular text
        // and 5 the plural.
        holder.comments.setText(holder.itemView.getResources().getQuantityString(R.plurals.psn_comments, item.getCommentCount(), item.getCommentCount()));
        // The uuid is encoded so that characters such as & or = in it cannot break the query
        // string; the item is captured so the tap opens the post bound here.
        holder.itemView.setOnClickListener(v -> Navigator.open(new MessageArguments("/psn_message?uuid=" + android.net.Uri.encode(item.getUuid()))));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView body;
        final TextView comments;

        Holder(View view) {
            super(view);
            // The title, message and reply_count ids are the row layout's views for the author,
            // the body and the comment count.
            author = view.findViewById(R.id.title);
            body = view.findViewById(R.id.message);
            comments = view.findViewById(R.id.reply_count);
        }
    }
}
