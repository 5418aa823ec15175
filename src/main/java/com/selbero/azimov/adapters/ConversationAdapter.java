package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.fragments.DirectMessageFragment;

/**
 * The inbox rows: each conversation's other user, last message and unread count (shown when not
 * zero), from a cursor with the columns _id (the conversation), name, last_message and unread. A
 * tapped row opens its conversation.
 */
public class ConversationAdapter extends CursorSwapper {

    public ConversationAdapter(Fragment fragment) {
        super(fragment.requireContext(), R.layout.conversation_row);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        int unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread"));
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) view.findViewById(R.id.message)).setText(cursor.getString(cursor.getColumnIndexOrThrow("last_message")));
        TextView count = view.findViewById(R.id.unread_count);
        count.setText(String.valueOf(unread));
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> DirectMessageFragment.openConversation(id));
    }
}
