package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The backend stand-in's account creation ({@code POST /<version>/auth/<event id>/register}): the
 * JSON body holds the create-account form's fields by key. The new account is added to the seed's
 * "users" (its "username" is the body's "username", else its "email"; its "password"), so the
 * sign-in then accepts it, and the answer signs it in: {"data": {"user_id", "user_token"}}. A body
 * without a username or password, or a username already taken, is refused with 400 or 409 and
 * {"message"}; an event the seed does not hold with 404.
 */
final class Accounts {

    private final JSONObject seed;

    Accounts(JSONObject seed) {
        this.seed = seed;
    }

    void register(HttpExchange exchange, String eventId) throws IOException, JSONException {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!hasEvent(eventId)) {
            refuse(exchange, 404, "Unknown event");
            return;
        }
        String username = body.optString("username", body.optString("email")).trim();
        String password = body.optString("password");
        if (username.isEmpty() || password.isEmpty()) {
            refuse(exchange, 400, "A username (or email) and a password are required");
            return;
        }
        synchronized (seed) {
            if (!seed.has("users")) {
                seed.put("users", new JSONArray());
            }
            JSONArray users = seed.getJSONArray("users");
            long nextId = 1;
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (username.equalsIgnoreCase(user.optString("username"))) {
                    refuse(exchange, 409, "An account with this username already exists");
                    return;
                }
                nextId = Math.max(nextId, user.optLong("user_id") + 1);
            }
            JSONObject account = new JSONObject(body.toString()).put("username", username).put("user_id", nextId);
            users.put(account);
            JSONObject data = new JSONObject().put("user_id", String.valueOf(nextId))
                    .put("user_token", UUID.randomUUID().toString());
            send(exchange, 200, new JSONObject().put("data", data));
        }
    }

    private boolean hasEvent(String id) throws JSONException {
        JSONArray events = seed.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            if (id.equals(events.getJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        send(exchange, status, new JSONObject().put("message", message));
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        Registrations.send(exchange, status, answer);
    }
}
