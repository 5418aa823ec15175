package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Rows of live polls: the question, then each option; while voting is allowed (or a poll shows
 * alone, in single poll mode) and the user has not voted, each option is a button that votes for
 * it, else it shows its vote total. With a poll
 * click listener, a row tap hands the row (tagged with its poll id) to it, except in single poll
 * mode.
 */
public class PollsAdapter extends CursorSwapper {

    /** Gets the options the user voted for on a poll. */
    public interface VoteListener {
        void onVote(int pollId, List<Integer> optionIds);
    }

    private final boolean pollingAllowed;
    private final VoteListener voteListener;
    private View.OnClickListener pollClickListener;
    private boolean singlePollMode;

    public PollsAdapter(Context context, boolean pollingAllowed, VoteListener voteListener) {
        super(context, null);
        this.pollingAllowed = pollingAllowed;
        this.voteListener = voteListener;
    }

    public void setOnPollClickListener(View.OnClickListener listener) {
        this.pollClickListener = listener;
    }

    public void setSinglePollMode(boolean singlePollMode) {
        this.singlePollMode = singlePollMode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        row.removeAllViews();
        final int pollId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        boolean voted = cursor.getInt(cursor.getColumnIndexOrThrow("voted")) != 0;
        TextView question = new TextView(context);
        question.setText(cursor.getString(cursor.getColumnIndexOrThrow("question")));
        row.addView(question);
        JSONArray options;
        try {
            options = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("options")));
        } catch (JSONException e) {
            options = new JSONArray();
        }
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            if (option == null) {
                continue;
            }
            final int optionId = option.optInt("id");
            if ((pollingAllowed || singlePollMode) && !voted) {
                Button button = new Button(context);
                button.setText(option.optString("title"));
                button.setOnClickListener(v -> voteListener.onVote(pollId, Collections.singletonList(optionId)));
                row.addView(button);
            } else {
                TextView total = new TextView(context);
                total.setText(option.optString("title") + ": " + option.optInt("votes"));
                row.addView(total);
            }
        }
        row.setTag(pollId);
        row.setOnClickListener(pollClickListener != null && !singlePollMode ? pollClickListener : null);
        row.setClickable(pollClickListener != null && !singlePollMode);
    }
}
