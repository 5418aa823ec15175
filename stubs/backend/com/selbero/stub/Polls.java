package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend's live polls: the seed's "polls" ([{id, session_id, question, options: [{id,
 * title}]}]) with the votes cast on them, one per user (the request's token) and poll.
 * {@code GET /v1/polls?session_id=..&token=..} answers {"data": [the session's polls, each option
 * with its "votes" total, and "voted" for the asking user]}; {@code POST /v1/polls/vote?token=..}
 * with {session_id, poll_id, option_ids} takes the user's vote (409 for a second vote on the poll,
 * 404 for an unknown poll or option, 401 without a token).
 */
public final class Polls {

    static final String PATH = "/v1/polls(/vote)?";

    private static final Map<JSONObject, Polls> BY_SEED = new java.util.WeakHashMap<>();

    /** poll id -> user token -> the option ids the user voted for. */
    private final Map<Integer, Map<String, JSONArray>> votes = new HashMap<>();

    static synchronized Polls of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Polls());
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = WebSurveys.param(query, "token");
        if (token == null || token.isEmpty()) {
            send(exchange, 401, new JSONObject().put("message", "Not signed in"));
            return;
        }
        JSONArray polls = seed.optJSONArray("polls") != null ? seed.optJSONArray("polls") : new JSONArray();
        if ("POST".equals(exchange.getRequestMethod())) {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject poll = find(polls, body.optInt("poll_id", -1));
            JSONArray chosen = body.optJSONArray("option_ids");
            if (poll == null || chosen == null || chosen.length() == 0 || !hasOptions(poll, chosen)) {
                send(exchange, 404, new JSONObject().put("message", "No such poll or option"));
                return;
            }
            Map<String, JSONArray> cast = votes.computeIfAbsent(poll.getInt("id"), k -> new HashMap<>());
            if (cast.containsKey(token)) {
                send(exchange, 409, new JSONObject().put("message", "Already voted"));
                return;
            }
            cast.put(token, chosen);
            send(exchange, 200, new JSONObject().put("data", new JSONObject().put("poll_id", poll.getInt("id"))));
            return;
        }
        String sessionId = WebSurveys.param(query, "session_id");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            if (!poll.optString("session_id").equals(sessionId)) {
                continue;
            }
            Map<String, JSONArray> cast = votes.getOrDefault(poll.getInt("id"), new HashMap<>());
            JSONArray options = new JSONArray();
            JSONArray seedOptions = poll.getJSONArray("options");
            for (int j = 0; j < seedOptions.length(); j++) {
                JSONObject option = seedOptions.getJSONObject(j);
                int total = 0;
                for (JSONArray chosen : cast.values()) {
                    for (int k = 0; k < chosen.length(); k++) {
                        total += chosen.getInt(k) == option.getInt("id") ? 1 : 0;
                    }
                }
                options.put(new JSONObject().put("id", option.getInt("id")).put("title", option.optString("title")).put("votes", total));
            }
            answer.put(new JSONObject().put("id", poll.getInt("id")).put("question", poll.optString("question"))
                    .put("options", options).put("voted", cast.containsKey(token)));
        }
        send(exchange, 200, new JSONObject().put("data", answer));
    }

    private static JSONObject find(JSONArray polls, int id) throws JSONException {
        for (int i = 0; i < polls.length(); i++) {
            if (polls.getJSONObject(i).optInt("id") == id) {
                return polls.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean hasOptions(JSONObject poll, JSONArray chosen) throws JSONException {
        JSONArray options = poll.getJSONArray("options");
        for (int k = 0; k < chosen.length(); k++) {
            boolean found = false;
            for (int j = 0; j < options.length(); j++) {
                found |= options.getJSONObject(j).optInt("id") == chosen.optInt(k, -1);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        Registrations.send(exchange, status, body);
    }
}
