package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for the backend's attendee profile service: {@code POST /v1/auth/profile?token=..}
 * (JSON fields: first_name, last_name, picture_url...) merges the fields into the user's profile
 * and answers the profile; {@code POST /v1/auth/profile/picture?token=..} (a multipart form whose
 * "picture" part is a JPEG) keeps the picture, sets the profile's picture_url to where it is served
 * ({@code GET /v1/auth/profile/picture/<user id>.jpg}) and answers the profile. The user is the
 * seed user whose "token" the request carries; 401 without one.
 */
public final class Profiles {

    static final String PATH = "/v1/auth/profile(/picture(/[0-9]+\\.jpg)?)?";

    private static final Map<JSONObject, Profiles> BY_SEED = new java.util.WeakHashMap<>();

    /** user id -> the profile's fields. */
    private final Map<Long, JSONObject> profiles = new HashMap<>();

    /** user id -> the picture's JPEG bytes. */
    private final Map<Long, byte[]> pictures = new HashMap<>();

    public static synchronized Profiles of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Profiles());
    }

    /** The user's profile as saved (empty when none was). */
    public synchronized JSONObject profile(long userId) throws JSONException {
        return new JSONObject(profiles.getOrDefault(userId, new JSONObject()).toString());
    }

    /** The user's uploaded picture, null when none was. */
    public synchronized byte[] picture(long userId) {
        return pictures.get(userId);
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.endsWith(".jpg")) {
            byte[] picture = pictures.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
            Backend.send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
            return;
        }
        JSONObject user = Messages.userOf(seed, "token", Registrations.query(exchange).optString("token"));
        if (user == null || !"POST".equals(exchange.getRequestMethod())) {
            Registrations.send(exchange, user == null ? 401 : 405, new JSONObject().put("message", "Not signed in"));
            return;
        }
        long id = user.optLong("user_id");
        JSONObject profile = profiles.computeIfAbsent(id, k -> new JSONObject());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.endsWith("/picture")) {
            byte[] picture = part(body, exchange.getRequestHeaders().getFirst("Content-Type"), "picture");
            if (picture == null) {
                Registrations.send(exchange, 400, new JSONObject().put("message", "No picture"));
                return;
            }
            pictures.put(id, picture);
            String host = exchange.getRequestHeaders().getFirst("Host");
            profile.put("picture_url", "http://" + host + "/v1/auth/profile/picture/" + id + ".jpg");
        } else {
            JSONObject fields = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                profile.put(key, fields.get(key));
            }
        }
        Registrations.send(exchange, 200, profile);
    }

    /** The bytes of the multipart form's part of the name, null when it has none. */
    private static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("name=\"" + name + "\"");
        if (start < 0) {
            return null;
        }
        start = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf(boundary, start);
        return end < start ? null : java.util.Arrays.copyOfRange(body, start, end);
    }
}
