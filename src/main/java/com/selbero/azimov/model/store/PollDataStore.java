package com.selbero.azimov.model.store;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.services.PollService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live polls of each session as the backend last sent them (question, options with their
 * vote totals, whether the user voted), served to the polls screen as cursors (_id, session_id,
 * question, options as JSON, voted); votes go to the backend through {@link PollService}.
 */
public final class PollDataStore {

    /** The cursor's columns. */
    public static final String[] COLUMNS = {"_id", "session_id", "question", "options", "voted"};

    private static final Map<String, JSONArray> POLLS = new LinkedHashMap<>();

    private PollDataStore() {
    }

    /** Keeps the session's polls as the backend sent them. */
    public static synchronized void store(String sessionId, JSONArray polls) {
        POLLS.put(sessionId, polls);
    }

    /** A loader of the session's polls. */
    public static Loader<Cursor> getSessionPolls(Context context, final String sessionId) {
        return new PollLoader(context, sessionId, null);
    }

    /** A loader of the one poll. */
    public static Loader<Cursor> getPoll(Context context, int pollId) {
        return new PollLoader(context, null, pollId);
    }

    /**
     * Sends the user's vote (the chosen option ids) on the poll; the session's polls are refreshed
     * once the backend took it (a vote refused, e.g. a second one, is logged).
     */
    public static void vote(Context context, final String sessionId, int pollId, JSONArray optionIds, boolean anonymous) {
        PollService.getInstance().vote(context, sessionId, pollId, optionIds, anonymous);
    }

    private static synchronized Cursor query(String sessionId, Integer pollId) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<String, JSONArray> entry : POLLS.entrySet()) {
            if (sessionId != null && !sessionId.equals(entry.getKey())) {
                continue;
            }
            JSONArray polls = entry.getValue();
            for (int i = 0; i < polls.length(); i++) {
                JSONObject poll = polls.optJSONObject(i);
                if (poll == null || (pollId != null && poll.optInt("id") != pollId)) {
                    continue;
                }
                JSONArray options = poll.optJSONArray("options");
                cursor.addRow(new Object[]{poll.optInt("id"), entry.getKey(), poll.optString("question"),
                        options == null ? "[]" : options.toString(), poll.optBoolean("voted") ? 1 : 0});
            }
        }
        return cursor;
    }

    private static final class PollLoader extends AsyncTaskLoader<Cursor> {
        private final String sessionId;
        private final Integer pollId;

        PollLoader(Context context, String sessionId, Integer pollId) {
            super(context);
            this.sessionId = sessionId;
            this.pollId = pollId;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            return query(sessionId, pollId);
        }
    }
}
