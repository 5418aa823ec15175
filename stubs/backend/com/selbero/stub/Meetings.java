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
 * The proxy server's meetings of the signed-in user (the request's sso_id, a seed user's user_id,
 * with an sso_token), per event:
 * <ul>
 *   <li>{@code GET /<version>/meetings/<event>?sso_id=&sso_token=} the user's meetings: the event's
 *   seed "meetings" whose user_id is the user's, then those posted for the user, as
 *   {"msg", "data": {"meetings": [{id, name, start_time, end_time, status, location: {name},
 *   description, picture, organizer, participants, data_extensions}]}};</li>
 *   <li>{@code POST} to the same path with a meeting (same fields, location as its name) adds it to
 *   the user's meetings (replacing the user's meeting of the same id); answers the meeting.</li>
 * </ul>
 * A request without a known user and a token is answered 401, an unknown event 404.
 */
final class Meetings {

    static final String PATH = "/[^/]+/meetings/[^/]+";

    /** event id -> user -> meeting id -> meeting as posted. */
    private final Map<String, Map<String, Map<String, JSONObject>>> posted = new HashMap<>();

    /** The state kept for each seed, so it lasts as long as the server that serves the seed. */
    private static final Map<JSONObject, Meetings> BY_SEED = new java.util.WeakHashMap<>();

    static synchronized Meetings of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Meetings());
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed, JSONObject event) throws IOException, JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        if (event == null) {
            send(exchange, 404, answer("Unknown event", null, 404));
            return;
        }
        String user = WebSurveys.param(query, "sso_id");
        String token = WebSurveys.param(query, "sso_token");
        if (user == null || token == null || token.isEmpty() || !Registrations.knownUser(seed, user)) {
            send(exchange, 401, answer("User is not logged in", null, 401));
            return;
        }
        Map<String, JSONObject> mine = posted.computeIfAbsent(event.getString("id"), k -> new HashMap<>())
                .computeIfAbsent(user, k -> new HashMap<>());
        if ("POST".equals(exchange.getRequestMethod())) {
            JSONObject meeting = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            mine.put(meeting.getString("id"), meeting);
            send(exchange, 200, answer("ok", toProxy(meeting), null));
            return;
        }
        JSONArray list = new JSONArray();
        JSONArray seeded = event.optJSONArray("meetings");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject meeting = seeded.getJSONObject(i);
            if (user.equals(meeting.optString("user_id")) && !mine.containsKey(meeting.optString("id"))) {
                list.put(toProxy(meeting));
            }
        }
        for (JSONObject meeting : mine.values()) {
            list.put(toProxy(meeting));
        }
        send(exchange, 200, answer("ok", new JSONObject().put("meetings", list), null));
    }

    /** A meeting as the proxy sends it: its location name wrapped as {name}, the user id dropped. */
    private static JSONObject toProxy(JSONObject meeting) throws JSONException {
        JSONObject out = new JSONObject(meeting.toString());
        out.remove("user_id");
        if (meeting.opt("location") instanceof String) {
            out.put("location", new JSONObject().put("name", meeting.getString("location")));
        }
        return out;
    }

    private static JSONObject answer(String message, JSONObject data, Integer errorCode) throws JSONException {
        return new JSONObject().put("msg", message).put("data", data == null ? JSONObject.NULL : data)
                .put("error_code", errorCode == null ? JSONObject.NULL : errorCode);
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        Backend.send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
