package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the backend's schedule sharing ("share my schedule") between the seed's users,
 * each known by the "token" it sends (a seed user's "token"):
 * {@code POST /v1/friends/activate} and {@code /v1/friends/leave} turn the user's sharing on and
 * off; {@code POST /v1/friends/invite} with {email} makes the user with that e-mail a friend (404
 * unknown, 403 while the inviter's sharing is off); {@code GET /v1/friends?event_id=..} answers
 * {"data": {active, friends: [{user_id, name, title, picture_url, schedule: [serials]}]}}: the
 * friends who share too, with their starred sessions of the event as {@link Favorites} keeps them,
 * none while the user's own sharing is off. 401 without a known token.
 */
final class Friends {

    static final String PATH = "/v1/friends(/activate|/leave|/invite)?";

    private static final java.util.Map<JSONObject, Friends> BY_SEED = new java.util.WeakHashMap<>();

    private final Set<Long> sharing = new HashSet<>();

    /** Friendships, each as "smaller id:larger id". */
    private final Set<String> friendships = new LinkedHashSet<>();

    static synchronized Friends of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Friends());
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        JSONObject user = Messages.userOf(seed, "token", Registrations.query(exchange).optString("token"));
        if (user == null) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "User is not logged in"));
            return;
        }
        long me = user.getLong("user_id");
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/friends")) {
            JSONArray friends = new JSONArray();
            JSONArray users = seed.optJSONArray("users");
            for (int i = 0; sharing.contains(me) && users != null && i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                long id = other.getLong("user_id");
                if (sharing.contains(id) && friendships.contains(Math.min(me, id) + ":" + Math.max(me, id))) {
                    friends.put(new JSONObject().put("user_id", id)
                            .put("name", (other.optString("first_name") + " " + other.optString("last_name")).trim())
                            .put("title", other.optString("title")).put("picture_url", other.optString("picture_url"))
                            .put("schedule", Favorites.of(seed).schedule(Registrations.query(exchange).optString("event_id"), other.optString("token"))));
                }
            }
            Registrations.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("active", sharing.contains(me)).put("friends", friends)));
            return;
        }
        if (path.endsWith("/activate")) {
            sharing.add(me);
        } else if (path.endsWith("/leave")) {
            sharing.remove(me);
        } else {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject friend = Messages.userOf(seed, "email", body.optString("email").trim());
            if (!sharing.contains(me) || friend == null || friend.getLong("user_id") == me) {
                Registrations.send(exchange, friend == null ? 404 : 403, new JSONObject().put("message",
                        friend == null ? "No attendee has this e-mail address" : "Share your schedule first"));
                return;
            }
            long id = friend.getLong("user_id");
            friendships.add(Math.min(me, id) + ":" + Math.max(me, id));
        }
        Registrations.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("active", sharing.contains(me))));
    }
}
