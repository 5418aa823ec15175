package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;

/**
 * The messages of a direct message conversation, from a cursor with the columns _id, mine, body
 * and pending: the user's own at the end of the row, a pending one (not sent yet) faded.
 */
public class MessageCursorAdapter extends CursorSwapper {

    public MessageCursorAdapter(Fragment fragment) {
        super(fragment.requireContext(), R.layout.message_row);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView body = view.findViewById(R.id.message);
        body.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
        body.setGravity(cursor.getInt(cursor.getColumnIndexOrThrow("mine")) == 1 ? Gravity.END : Gravity.START);
        body.setAlpha(cursor.getInt(cursor.getColumnIndexOrThrow("pending")) == 1 ? 0.5f : 1f);
    }
}
