package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The event backend's favourites sync ({@code POST /v1/favorites}), kept per event and per user
 * (the body's session token names the user): each sent favourite ({object_id, value} under its
 * list name, e.g. "schedule_list") replaces the user's one of the same list and object; the answer
 * holds all the user's favourites of the event, under the same list names. A body without a token
 * or for an event the seed does not hold gets 401 / 404. The seed's "favorites" ([{event_id, token,
 * object_id}]) are starred sessions (schedule_list) kept from the start.
 */
final class Favorites {

    static final String PATH = "/v1/favorites";

    /** event id -> token -> list name -> object id -> value. */
    private final Map<String, Map<String, Map<String, Map<Long, Integer>>>> kept = new HashMap<>();

    private static final Map<JSONObject, Favorites> BY_SEED = new java.util.WeakHashMap<>();

    static synchronized Favorites of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Favorites(seed.optJSONArray("favorites")));
    }

    private Favorites(JSONArray seeded) {
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject row = seeded.optJSONObject(i);
            kept.computeIfAbsent(row.optString("event_id"), e -> new HashMap<>()).computeIfAbsent(row.optString("token"), t -> new LinkedHashMap<>())
                    .computeIfAbsent("schedule_list", l -> new LinkedHashMap<>()).put(row.optLong("object_id"), 1);
        }
    }

    /** The sessions the user (by token) has starred in the event, as kept. */
    synchronized JSONArray schedule(String eventId, String token) {
        JSONArray serials = new JSONArray();
        Map<Long, Integer> starred = kept.getOrDefault(eventId, new HashMap<>()).getOrDefault(token, new HashMap<>()).get("schedule_list");
        for (Map.Entry<Long, Integer> favourite : starred == null ? new HashMap<Long, Integer>().entrySet() : starred.entrySet()) {
            if (favourite.getValue() != 0) {
                serials.put(favourite.getKey());
            }
        }
        return serials;
    }

    /** The user's (by token) kept favourites of the event: list name -> object id -> value (a copy). */
    synchronized Map<String, Map<Long, Integer>> kept(String eventId, String token) {
        Map<String, Map<Long, Integer>> copy = new HashMap<>();
        kept.getOrDefault(eventId, new HashMap<>()).getOrDefault(token, new HashMap<>()).forEach((list, rows) -> copy.put(list, new HashMap<>(rows)));
        return copy;
    }

    /** Answers the request of the body, for the event the body's event_id names (null when unknown). */
    synchronized void handle(HttpExchange exchange, JSONObject body, JSONObject event) throws IOException, JSONException {
        String token = body.optString("token");
        if (event == null) {
            Registrations.send(exchange, 404, new JSONObject().put("message", "Unknown event"));
            return;
        }
        if (token.isEmpty()) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "Not signed in"));
            return;
        }
        Map<String, Map<Long, Integer>> user = kept.computeIfAbsent(event.getString("id"), e -> new HashMap<>())
                .computeIfAbsent(token, t -> new LinkedHashMap<>());
        JSONObject sent = body.optJSONObject("favorites");
        for (Iterator<String> lists = sent == null ? null : sent.keys(); lists != null && lists.hasNext(); ) {
            String list = lists.next();
            JSONArray rows = sent.getJSONArray(list);
            for (int i = 0; i < rows.length(); i++) {
                user.computeIfAbsent(list, l -> new LinkedHashMap<>())
                        .put(rows.getJSONObject(i).getLong("object_id"), rows.getJSONObject(i).getInt("value"));
            }
        }
        JSONObject answer = new JSONObject();
        for (Map.Entry<String, Map<Long, Integer>> list : user.entrySet()) {
            JSONArray rows = new JSONArray();
            for (Map.Entry<Long, Integer> favourite : list.getValue().entrySet()) {
                rows.put(new JSONObject().put("object_id", favourite.getKey()).put("value", favourite.getValue()));
            }
            answer.put(list.getKey(), rows);
        }
        Registrations.send(exchange, 200, new JSONObject().put("favorites", answer));
    }
}
