package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The proxy server's registrations and favourites, as the app's proxy API calls them, with state
 * per event and per signed-in user (the request's sso_id, a seed user's user_id, with an sso_token):
 * <ul>
 *   <li>{@code GET /<version>/registrations/<event>?sso_id=&sso_token=} the user's registrations;</li>
 *   <li>{@code PUT /<version>/registrations/<event>/register|cancel} one session (the body's
 *   data.object_id, a session's original_serial): a full session (the event's seed
 *   "capacity": {object_id: seats}) waitlists the user, a session overlapping one the user is
 *   registered for is refused (409, error_code 409), a cancel moves the first waitlisted user up;</li>
 *   <li>{@code PATCH /<version>/registrations/<event>} a drop and swap: data.remove is cancelled and
 *   data.add registered, or nothing changes when an add is still refused;</li>
 *   <li>{@code POST /<version>/favs/<event>} the favourites sync: each sent favourite replaces the
 *   user's one of the same type and id unless it is older; answers all the user's favourites.</li>
 * </ul>
 * Session times come from the event's seed rows of the "event" table.
 */
final class Registrations {

    static final String PATH = "/[^/]+/(registrations|favs)/[^/]+(/[^/]+)?";

    /** event id -> object id -> users in the order they asked: registered first, then waitlisted. */
    private final Map<String, Map<String, List<Entry>>> sessions = new HashMap<>();

    /** event id -> user -> "type/object id" -> favourite as last synced. */
    private final Map<String, Map<String, Map<String, JSONObject>>> favourites = new HashMap<>();

    private static final class Entry {
        final String user;
        String status;
        String timestamp = now();

        Entry(String user, String status) {
            this.user = user;
            this.status = status;
        }
    }

    /** The state kept for each seed, so it lasts as long as the server that serves the seed. */
    private static final Map<JSONObject, Registrations> BY_SEED = new java.util.WeakHashMap<>();

    static synchronized Registrations of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Registrations());
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed, JSONObject event) throws IOException, JSONException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        JSONObject body = "GET".equals(method) ? query(exchange)
                : new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (event == null) {
            send(exchange, 404, error("Unknown event", 404));
            return;
        }
        String user = body.optString("sso_id");
        if (user.isEmpty() || body.optString("sso_token").isEmpty() || !knownUser(seed, user)) {
            send(exchange, 401, error("User is not logged in", 401));
            return;
        }
        String id = event.getString("id");
        if ("favs".equals(parts[2]) && "POST".equals(method)) {
            send(exchange, 200, syncFavourites(id, user, body.optJSONArray("data")));
        } else if ("GET".equals(method) && parts.length == 4) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, List<Entry>> session : sessions(id).entrySet()) {
                Entry entry = find(session.getValue(), user);
                if (entry != null) {
                    list.put(registration(session.getKey(), entry));
                }
            }
            send(exchange, 200, new JSONObject().put("msg", "OK").put("data", new JSONObject().put("registrations", list)));
        } else if ("PUT".equals(method) && parts.length == 5) {
            String objectId = body.getJSONObject("data").getString("object_id");
            String refused = "register".equals(parts[4]) ? register(event, user, objectId) : null;
            if (refused != null) {
                send(exchange, 409, error(refused, 409));
                return;
            }
            Entry entry = "register".equals(parts[4]) ? find(sessions(id).get(objectId), user) : cancel(id, user, objectId);
            send(exchange, 200, new JSONObject().put("msg", "OK").put("data", registration(objectId,
                    entry != null ? entry : new Entry(user, "Cancelled"))));
        } else if ("PATCH".equals(method) && parts.length == 4) {
            dropSwap(exchange, event, user, body.getJSONObject("data"));
        } else {
            send(exchange, 404, error("Not found", 404));
        }
    }

    /** Cancels the removals, then registers the additions; undoes it all when one is refused. */
    private void dropSwap(HttpExchange exchange, JSONObject event, String user, JSONObject data) throws IOException, JSONException {
        String id = event.getString("id");
        Map<String, List<Entry>> before = copy(sessions(id));
        JSONArray removed = new JSONArray();
        JSONArray added = new JSONArray();
        JSONArray remove = data.optJSONArray("remove");
        for (int i = 0; remove != null && i < remove.length(); i++) {
            String objectId = remove.getJSONObject(i).getString("object_id");
            Entry entry = cancel(id, user, objectId);
            removed.put(registration(objectId, entry != null ? entry : new Entry(user, "Cancelled")));
        }
        JSONArray add = data.optJSONArray("add");
        for (int i = 0; add != null && i < add.length(); i++) {
            String objectId = add.getJSONObject(i).getString("object_id");
            String refused = register(event, user, objectId);
            if (refused != null) {
                sessions.put(id, before);
                send(exchange, 409, error(refused, 409));
                return;
            }
            added.put(registration(objectId, find(sessions(id).get(objectId), user)));
        }
        send(exchange, 200, new JSONObject().put("msg", "OK")
                .put("data", new JSONObject().put("added", added).put("removed", removed)));
    }

    /** Registers or waitlists the user; the reason when the session is refused, else null. */
    private String register(JSONObject event, String user, String objectId) throws JSONException {
        String id = event.getString("id");
        String[] times = times(event, objectId);
        if (times == null) {
            return "Unknown session";
        }
        List<Entry> entries = sessions(id).computeIfAbsent(objectId, k -> new ArrayList<>());
        if (find(entries, user) != null) {
            return null;
        }
        for (Map.Entry<String, List<Entry>> other : sessions(id).entrySet()) {
            Entry mine = find(other.getValue(), user);
            String[] span = other.getKey().equals(objectId) || mine == null || !"Registered".equals(mine.status)
                    ? null : times(event, other.getKey());
            if (span != null && times[0].compareTo(span[1]) < 0 && span[0].compareTo(times[1]) < 0) {
                return "This session overlaps a session you are registered for";
            }
        }
        JSONObject capacity = event.optJSONObject("capacity");
        int seats = capacity != null ? capacity.optInt(objectId, Integer.MAX_VALUE) : Integer.MAX_VALUE;
        entries.add(new Entry(user, registered(entries) < seats ? "Registered" : "Waitlisted"));
        return null;
    }

    /** Drops the user from the session; the first waitlisted user takes a freed seat. */
    private Entry cancel(String id, String user, String objectId) {
        List<Entry> entries = sessions(id).get(objectId);
        Entry entry = find(entries, user);
        if (entry == null) {
            return null;
        }
        entries.remove(entry);
        if ("Registered".equals(entry.status)) {
            for (Entry waiting : entries) {
                if ("Waitlisted".equals(waiting.status)) {
                    waiting.status = "Registered";
                    waiting.timestamp = now();
                    break;
                }
            }
        }
        entry.status = "Cancelled";
        entry.timestamp = now();
        return entry;
    }

    private JSONObject syncFavourites(String id, String user, JSONArray sent) throws JSONException {
        Map<String, JSONObject> mine = favourites.computeIfAbsent(id, k -> new HashMap<>())
                .computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            String key = item.optString("type") + "/" + item.optString("object_id");
            JSONObject held = mine.get(key);
            if (held == null || held.optString("timestamp").compareTo(item.optString("timestamp")) <= 0) {
                mine.put(key, new JSONObject(item.toString()));
            }
        }
        return new JSONObject().put("msg", "OK").put("data", new JSONArray(mine.values()));
    }

    /** The session's start and stop ("yyyy-MM-dd HH:mm:ss") from the seed rows, by original_serial or serial. */
    private static String[] times(JSONObject event, String objectId) throws JSONException {
        JSONObject tables = event.optJSONObject("database");
        JSONArray rows = tables != null ? tables.optJSONArray("event") : null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (objectId.equals(row.optString("original_serial", row.optString("serial")))) {
                return new String[]{row.optString("time_start"), row.optString("time_stop")};
            }
        }
        return null;
    }

    static boolean knownUser(JSONObject seed, String user) throws JSONException {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (user.equals(String.valueOf(users.getJSONObject(i).optLong("user_id")))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, List<Entry>> sessions(String id) {
        return sessions.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private static Map<String, List<Entry>> copy(Map<String, List<Entry>> sessions) {
        Map<String, List<Entry>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<Entry>> session : sessions.entrySet()) {
            List<Entry> entries = new ArrayList<>();
            for (Entry entry : session.getValue()) {
                Entry same = new Entry(entry.user, entry.status);
                same.timestamp = entry.timestamp;
                entries.add(same);
            }
            copy.put(session.getKey(), entries);
        }
        return copy;
    }

    private static Entry find(List<Entry> entries, String user) {
        for (int i = 0; entries != null && i < entries.size(); i++) {
            if (entries.get(i).user.equals(user)) {
                return entries.get(i);
            }
        }
        return null;
    }

    private static int registered(List<Entry> entries) {
        int count = 0;
        for (Entry entry : entries) {
            count += "Registered".equals(entry.status) ? 1 : 0;
        }
        return count;
    }

    private static JSONObject registration(String objectId, Entry entry) throws JSONException {
        return new JSONObject().put("object_id", objectId).put("status", entry.status)
                .put("type", "session").put("timestamp", entry.timestamp);
    }

    private static String now() {
        return Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("msg", message).put("error_code", code);
    }

    static JSONObject query(HttpExchange exchange) {
        return new JSONObject(Okta.query(exchange.getRequestURI().getRawQuery()));
    }

    static void send(HttpExchange exchange, int status, Object body) throws IOException {
        Backend.send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
