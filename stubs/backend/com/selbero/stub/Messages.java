package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's direct messages between the seed's users (each known by the "token" it sends, as
 * a seed user's "token"): the seed's "direct_messages" ([{from, to, body}], user ids) and those
 * sent since, with what each user has read.
 * {@code GET /v1/messages?token=..} answers {"data": [the user's conversations, the one with the
 * latest message last: {id (the other user), name, unread, messages: [{id, mine, body}]}]};
 * {@code POST /v1/messages/send?token=..} with {to, body} delivers a message (404 for an unknown
 * user, 400 for an empty one); {@code POST /v1/messages/read?token=..} with {conversation_id}
 * marks the conversation's messages read. 401 without a known token.
 */
public final class Messages {

    static final String PATH = "/v1/messages(/send|/read)?";

    private static final Map<JSONObject, Messages> BY_SEED = new java.util.WeakHashMap<>();

    /** A message: id, sender, recipient, text. */
    private static final class Message {
        final int id;
        final long from;
        final long to;
        final String body;

        Message(int id, long from, long to, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.body = body;
        }
    }

    private final List<Message> messages = new ArrayList<>();

    /** user -> other user -> the id of the last message from the other that the user read. */
    private final Map<Long, Map<Long, Integer>> read = new HashMap<>();

    private Messages(JSONObject seed) throws JSONException {
        JSONArray initial = seed.optJSONArray("direct_messages");
        for (int i = 0; initial != null && i < initial.length(); i++) {
            JSONObject m = initial.getJSONObject(i);
            messages.add(new Message(messages.size() + 1, m.getLong("from"), m.getLong("to"), m.getString("body")));
        }
    }

    static synchronized Messages of(JSONObject seed) throws JSONException {
        Messages messages = BY_SEED.get(seed);
        if (messages == null) {
            messages = new Messages(seed);
            BY_SEED.put(seed, messages);
        }
        return messages;
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        JSONObject user = userOf(seed, "token", Registrations.query(exchange).optString("token"));
        if (user == null) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "User is not logged in"));
            return;
        }
        long me = user.getLong("user_id");
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/messages")) {
            Registrations.send(exchange, 200, new JSONObject().put("data", conversations(seed, me)));
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.endsWith("/send")) {
            String text = body.optString("body").trim();
            if (userOf(seed, "user_id", body.optString("to")) == null || text.isEmpty()) {
                Registrations.send(exchange, text.isEmpty() ? 400 : 404, new JSONObject().put("message", "No such user or empty message"));
                return;
            }
            Message sent = new Message(messages.size() + 1, me, body.getLong("to"), text);
            messages.add(sent);
            Registrations.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("id", sent.id)));
        } else {
            long other = body.optLong("conversation_id", -1);
            int last = 0;
            for (Message m : messages) {
                last = m.from == other && m.to == me ? m.id : last;
            }
            read.computeIfAbsent(me, k -> new HashMap<>()).put(other, last);
            Registrations.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("conversation_id", other)));
        }
    }

    /** The user's conversations, ordered by their latest message. */
    private JSONArray conversations(JSONObject seed, long me) throws JSONException {
        Map<Long, JSONObject> byOther = new LinkedHashMap<>();
        Map<Long, Integer> readUpTo = read.getOrDefault(me, new HashMap<>());
        for (Message m : messages) {
            if (m.from != me && m.to != me) {
                continue;
            }
            long other = m.from == me ? m.to : m.from;
            JSONObject conversation = byOther.remove(other);
            if (conversation == null) {
                JSONObject user = userOf(seed, "user_id", String.valueOf(other));
                String name = user == null ? "" : (user.optString("first_name") + " " + user.optString("last_name")).trim();
                conversation = new JSONObject().put("id", other).put("name", name).put("unread", 0).put("messages", new JSONArray());
            }
            conversation.getJSONArray("messages").put(new JSONObject().put("id", m.id).put("mine", m.from == me).put("body", m.body));
            if (m.to == me && m.id > readUpTo.getOrDefault(other, 0)) {
                conversation.put("unread", conversation.getInt("unread") + 1);
            }
            byOther.put(other, conversation);
        }
        return new JSONArray(byOther.values());
    }

    /** The seed user whose field holds the value, or null. */
    static JSONObject userOf(JSONObject seed, String field, String value) throws JSONException {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && !value.isEmpty() && i < users.length(); i++) {
            if (value.equals(users.getJSONObject(i).optString(field))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}
