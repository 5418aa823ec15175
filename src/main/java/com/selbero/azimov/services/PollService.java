package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.store.PollDataStore;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a session's live polls from the backend (GET v1/polls?session_id=..) into the
 * {@link PollDataStore}, then posts a {@link PollsUpdatedEvent} for the session on the event bus.
 */
public final class PollService {

    /** Posted (on the main thread) once a session's polls were stored anew. */
    public static class PollsUpdatedEvent {
        public final String sessionId;

        public PollsUpdatedEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    private static final PollService INSTANCE = new PollService();

    public static PollService getInstance() {
        return INSTANCE;
    }

    /** Fetches the session's polls; the callback (may be null) gets whether that worked. */
    public void refreshPolls(Context context, final String sessionId, final BooleanCallback callback) {
        ApiRequest request = ApiRequest.create(ApiEndpoint.polls);
        Map<String, Object> params = new HashMap<>();
        params.put("session_id", sessionId);
        request.setParams(params);
        request.setObjectResultListener((success, result) -> {
            boolean stored = success && result != null && result.optJSONArray("data") != null;
            if (stored) {
                PollDataStore.store(sessionId, result.optJSONArray("data"));
                AdvertisingUtils.runOnUiThread(() -> EventBus.post(new PollsUpdatedEvent(sessionId)));
            }
            if (callback != null) {
                callback.onResult(stored);
            }
        });
        BackgroundExecutor.getNetworkExecutor().execute(request::execute);
    }

    /** The session's live activity changed (e.g. the user posted to its stream): its polls are fetched anew. */
    public void notifySessionChanged(Context context, String sessionId) {
        refreshPolls(context, sessionId, null);
    }

    /**
     * Sends the user's vote (the chosen option ids) on the poll; the session's polls are refreshed
     * once the backend took it (a vote refused, e.g. a second one, is logged).
     */
    public void vote(final Context context, final String sessionId, int pollId, JSONArray optionIds, boolean anonymous) {
        final ApiRequest request = ApiRequest.create(ApiEndpoint.poll_vote);
        request.method = ServiceMethod.Method.POST;
        try {
            request.body = new JSONObject().put("session_id", sessionId).put("poll_id", pollId)
                    .put("option_ids", optionIds).put("anonymous", anonymous).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        request.setObjectResultListener((success, result) -> {
            if (success) {
                refreshPolls(context, sessionId, null);
            } else {
                Logger.warn("PollService", "Vote not taken (" + request.getResponseCode() + ")");
            }
        });
        BackgroundExecutor.getNetworkExecutor().execute(request::execute);
    }
}
