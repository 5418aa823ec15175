package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend's live stream (Q&A) of the sessions: the seed's "stream_posts" ([{session_id,
 * author, body}]) and the posts sent since, each by a seed user (known by its "token", as in
 * {@link Messages}). {@code GET /v1/stream?session_id=..&token=..} answers {"data": [the
 * session's posts and replies, oldest first: {id, author, body, reply_to, reply_count}]};
 * {@code POST /v1/stream/post?token=..} with {session_id, body, reply_to, anonymous} adds a post
 * (its author "" when anonymous; 404 for a reply to a post the session lacks, 400 for an empty
 * one). 401 without a known token.
 */
public final class Stream {

    static final String PATH = "/v1/stream(/post)?";

    private static final Map<JSONObject, Stream> BY_SEED = new java.util.WeakHashMap<>();

    private final List<JSONObject> posts = new ArrayList<>();

    static synchronized Stream of(JSONObject seed) throws JSONException {
        Stream stream = BY_SEED.get(seed);
        if (stream == null) {
            stream = new Stream();
            JSONArray initial = seed.optJSONArray("stream_posts");
            for (int i = 0; initial != null && i < initial.length(); i++) {
                JSONObject post = initial.getJSONObject(i);
                stream.add(post.getString("session_id"), post.optString("author"), post.getString("body"), null);
            }
            BY_SEED.put(seed, stream);
        }
        return stream;
    }

    private JSONObject add(String sessionId, String author, String body, Object replyTo) throws JSONException {
        JSONObject post = new JSONObject().put("id", posts.size() + 1).put("session_id", sessionId).put("author", author)
                .put("body", body).put("reply_to", replyTo == null ? JSONObject.NULL : replyTo).put("reply_count", 0);
        posts.add(post);
        return post;
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        JSONObject query = Registrations.query(exchange);
        JSONObject user = Messages.userOf(seed, "token", query.optString("token"));
        if (user == null) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "User is not logged in"));
            return;
        }
        if (!exchange.getRequestURI().getPath().endsWith("/post")) {
            JSONArray answer = new JSONArray();
            for (JSONObject post : posts) {
                if (post.getString("session_id").equals(query.optString("session_id"))) {
                    answer.put(post);
                }
            }
            Registrations.send(exchange, 200, new JSONObject().put("data", answer));
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String sessionId = body.optString("session_id");
        JSONObject repliedTo = null;
        for (JSONObject post : posts) {
            repliedTo = post.optString("id").equals(body.optString("reply_to")) && post.getString("session_id").equals(sessionId) ? post : repliedTo;
        }
        String text = body.optString("body").trim();
        if (text.isEmpty() || (!body.isNull("reply_to") && repliedTo == null)) {
            Registrations.send(exchange, text.isEmpty() ? 400 : 404, new JSONObject().put("message", "Empty post or no such post"));
            return;
        }
        String author = body.optBoolean("anonymous") ? "" : (user.optString("first_name") + " " + user.optString("last_name")).trim();
        JSONObject post = add(sessionId, author, text, repliedTo == null ? null : repliedTo.get("id"));
        if (repliedTo != null) {
            repliedTo.put("reply_count", repliedTo.getInt("reply_count") + 1);
        }
        Registrations.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("id", post.getInt("id"))));
    }
}
