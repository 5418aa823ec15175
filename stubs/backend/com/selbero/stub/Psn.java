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
 * Stands in for the backend's private social network: the attendees' posts and each post's comment
 * thread, from the seed's "psn_posts" ([{uuid, user_id, body, comments: [{uuid, user_id, body}]}])
 * and those sent since, each by a seed user (known by its "token", as in {@link Messages}).
 * {@code GET /v1/psn?token=..} answers {"data": [the posts, newest first: {uuid, author_id, author,
 * body, created, comments: [{uuid, author, body, created}]}]}; {@code POST /v1/psn/post} {uuid,
 * body} adds the user's post, {@code POST /v1/psn/comment} {uuid, thread, body} a comment to a post
 * (404 no such post), {@code POST /v1/psn/delete} {uuid} removes the user's own post (403 another's);
 * a uuid already kept is not added again; an empty body is 400; 401 without a known token.
 */
public final class Psn {

    static final String PATH = "/v1/psn(/post|/comment|/delete)?";

    private static final Map<JSONObject, Psn> BY_SEED = new java.util.WeakHashMap<>();

    /** The posts, oldest first. */
    private final List<JSONObject> posts = new ArrayList<>();

    private long clock = 1_700_000_000_000L;

    static synchronized Psn of(JSONObject seed) throws JSONException {
        Psn psn = BY_SEED.get(seed);
        if (psn == null) {
            psn = new Psn();
            JSONArray initial = seed.optJSONArray("psn_posts");
            for (int i = 0; initial != null && i < initial.length(); i++) {
                JSONObject post = initial.getJSONObject(i);
                JSONObject kept = psn.post(post.getString("uuid"), Messages.userOf(seed, "user_id", post.optString("user_id")), post.getString("body"));
                JSONArray comments = post.optJSONArray("comments");
                for (int c = 0; comments != null && c < comments.length(); c++) {
                    JSONObject comment = comments.getJSONObject(c);
                    psn.comment(kept, comment.getString("uuid"), Messages.userOf(seed, "user_id", comment.optString("user_id")), comment.getString("body"));
                }
            }
            BY_SEED.put(seed, psn);
        }
        return psn;
    }

    private static String name(JSONObject user) {
        return user == null ? "" : (user.optString("first_name") + " " + user.optString("last_name")).trim();
    }

    private JSONObject post(String uuid, JSONObject user, String body) throws JSONException {
        JSONObject post = new JSONObject().put("uuid", uuid).put("author_id", user == null ? -1 : user.optLong("user_id"))
                .put("author", name(user)).put("body", body).put("created", clock++).put("comments", new JSONArray());
        posts.add(post);
        return post;
    }

    private void comment(JSONObject post, String uuid, JSONObject user, String body) throws JSONException {
        JSONArray comments = post.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getString("uuid").equals(uuid)) {
                return;
            }
        }
        comments.put(new JSONObject().put("uuid", uuid).put("author", name(user)).put("body", body).put("created", clock++));
    }

    private JSONObject find(String uuid) {
        for (JSONObject post : posts) {
            if (post.optString("uuid").equals(uuid)) {
                return post;
            }
        }
        return null;
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        JSONObject user = Messages.userOf(seed, "token", Registrations.query(exchange).optString("token"));
        if (user == null) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "User is not logged in"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/psn")) {
            JSONArray answer = new JSONArray();
            for (int i = posts.size() - 1; i >= 0; i--) {
                answer.put(posts.get(i));
            }
            Registrations.send(exchange, 200, new JSONObject().put("data", answer));
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String uuid = body.optString("uuid");
        String text = body.optString("body").trim();
        if (path.endsWith("/delete")) {
            JSONObject post = find(uuid);
            int code = post == null ? 404 : post.optLong("author_id") != user.optLong("user_id") ? 403 : 200;
            if (code == 200) {
                posts.remove(post);
            }
            Registrations.send(exchange, code, new JSONObject().put("uuid", uuid));
        } else if (uuid.isEmpty() || text.isEmpty()) {
            Registrations.send(exchange, 400, new JSONObject().put("message", "Empty post"));
        } else if (path.endsWith("/post")) {
            if (find(uuid) == null) {
                post(uuid, user, text);
            }
            Registrations.send(exchange, 200, new JSONObject().put("data", find(uuid)));
        } else {
            JSONObject thread = find(body.optString("thread"));
            if (thread == null) {
                Registrations.send(exchange, 404, new JSONObject().put("message", "No such post"));
                return;
            }
            comment(thread, uuid, user, text);
            Registrations.send(exchange, 200, new JSONObject().put("data", thread));
        }
    }
}
