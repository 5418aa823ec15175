package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The proxy server's recommendations, {@code GET /<version>/recommendations/<event>?sso_id=&sso_token=&type=&subtype=},
 * ranked for the signed-in user (a seed user's user_id) from the user's interests: the favourites
 * the user synced ({@link Registrations}, {@code POST /<version>/favs/<event>}), each kept unless its
 * value is "0" or "false", and those the same user (the seed user's token) synced with the event
 * backend ({@link Favorites}: schedule_list, index_list as "entity", attendee_list).
 * <ul>
 *   <li>type "e" (sessions): the event's sessions the user has not marked, scored by the
 *   categories (event_event_category_links) they share with the sessions the user marked, and by
 *   the marked entities (event_type, such as interests) they are linked to (event_type_event_links);</li>
 *   <li>type "a" (attendees): the other attendees, scored by the categories
 *   (attendee_attendee_category_links) they share with the user's own attendee row and the
 *   attendees the user marked.</li>
 * </ul>
 * Objects sharing no category are left out; the rest go by score, then name. Each carries the
 * shared categories' names as its phrase. Objects are named by original_serial, else serial.
 */
final class Recommendations {

    static final String PATH = "/[^/]+/recommendations/[^/]+";

    private Recommendations() {
    }

    static void handle(HttpExchange exchange, JSONObject seed, JSONObject event) throws IOException, JSONException {
        JSONObject query = Registrations.query(exchange);
        String user = query.optString("sso_id");
        if (event == null) {
            Registrations.send(exchange, 404, Registrations.error("Unknown event", 404));
            return;
        }
        if (user.isEmpty() || query.optString("sso_token").isEmpty() || !Registrations.knownUser(seed, user)) {
            Registrations.send(exchange, 401, Registrations.error("User is not logged in", 401));
            return;
        }
        String type = query.optString("type");
        JSONObject tables = event.optJSONObject("database") != null ? event.getJSONObject("database") : new JSONObject();
        Set<String> marked = new LinkedHashSet<>();
        for (JSONObject favourite : Registrations.of(seed).favouritesOf(event.getString("id"), user)) {
            String value = favourite.optString("value");
            if (!"0".equals(value) && !"false".equalsIgnoreCase(value)) {
                marked.add(favourite.optString("type") + "/" + favourite.optString("object_id"));
            }
        }
        String token = null;
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (user.equals(String.valueOf(users.getJSONObject(i).optLong("user_id")))) {
                token = users.getJSONObject(i).optString("token", null);
            }
        }
        if (token != null) {
            String[][] lists = {{"schedule_list", "event", "session"}, {"index_list", "event_type", "entity"}, {"attendee_list", "attendee", "attendee"}};
            Map<String, Map<Long, Integer>> kept = Favorites.of(seed).kept(event.getString("id"), token);
            for (String[] list : lists) {
                JSONArray rows = tables.optJSONArray(list[1]);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    Integer value = kept.getOrDefault(list[0], Map.of()).get(rows.getJSONObject(i).optLong("serial"));
                    if (value != null && value != 0) {
                        marked.add(list[2] + "/" + id(rows.getJSONObject(i)));
                    }
                }
            }
        }
        JSONArray ranked;
        if ("e".equals(type)) {
            ranked = rank(tables, "event", "event_category", marked, "session", null, "Because you are interested in ");
        } else if ("a".equals(type)) {
            ranked = rank(tables, "attendee", "attendee_category", marked, "attendee", user, "Also in ");
        } else {
            Registrations.send(exchange, 400, Registrations.error("Unknown recommendation type " + type, 400));
            return;
        }
        for (int i = 0; i < ranked.length(); i++) {
            ranked.getJSONObject(i).put("type", type).put("subtype", query.optString("subtype", ""));
        }
        Registrations.send(exchange, 200, new JSONObject().put("msg", "OK")
                .put("data", new JSONObject().put("recommendations", ranked)));
    }

    /**
     * The objects of the table that share categories with the marked ones (favourites of
     * favouriteType) and with the user's own row (self, may be null), best first.
     */
    private static JSONArray rank(JSONObject tables, String table, String categoryTable, Set<String> marked,
            String favouriteType, String self, String phrase) throws JSONException {
        JSONArray rows = tables.optJSONArray(table) != null ? tables.getJSONArray(table) : new JSONArray();
        Map<String, String> categoryNames = new HashMap<>();
        JSONArray categories = tables.optJSONArray(categoryTable);
        for (int i = 0; categories != null && i < categories.length(); i++) {
            categoryNames.put(categories.getJSONObject(i).optString("serial"), categories.getJSONObject(i).optString("name"));
        }
        Map<String, Set<String>> linked = new HashMap<>();
        JSONArray links = tables.optJSONArray(table + "_" + categoryTable + "_links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            linked.computeIfAbsent(link.optString(table), k -> new LinkedHashSet<>()).add(link.optString(categoryTable));
        }
        Set<String> liked = new LinkedHashSet<>();
        if ("event".equals(table)) {
            // a marked entity (an interest) counts as a category of the sessions linked to it
            JSONArray entities = tables.optJSONArray("event_type");
            for (int i = 0; entities != null && i < entities.length(); i++) {
                JSONObject entity = entities.getJSONObject(i);
                categoryNames.put("et:" + entity.optString("serial"), entity.optString("name"));
                if (marked.contains("entity/" + id(entity))) {
                    liked.add("et:" + entity.optString("serial"));
                }
            }
            JSONArray entityLinks = tables.optJSONArray("event_type_event_links");
            for (int i = 0; entityLinks != null && i < entityLinks.length(); i++) {
                JSONObject link = entityLinks.getJSONObject(i);
                if (liked.contains("et:" + link.optString("event_type"))) {
                    linked.computeIfAbsent(link.optString("event"), k -> new LinkedHashSet<>()).add("et:" + link.optString("event_type"));
                }
            }
        }
        List<JSONObject> candidates = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String serial = row.optString("serial");
            if (marked.contains(favouriteType + "/" + id(row)) || serial.equals(self)) {
                liked.addAll(linked.getOrDefault(serial, Set.of()));
            } else {
                candidates.add(row);
            }
        }
        List<Object[]> scored = new ArrayList<>();
        for (JSONObject row : candidates) {
            List<String> shared = new ArrayList<>();
            for (String category : linked.getOrDefault(row.optString("serial"), Set.of())) {
                if (liked.contains(category)) {
                    shared.add(categoryNames.getOrDefault(category, category));
                }
            }
            if (!shared.isEmpty()) {
                scored.add(new Object[]{row, shared});
            }
        }
        scored.sort(Comparator.<Object[]>comparingInt(o -> -((Collection<?>) o[1]).size())
                .thenComparing(o -> name(tables, table, (JSONObject) o[0])));
        JSONArray ranked = new JSONArray();
        for (Object[] o : scored) {
            ranked.put(new JSONObject().put("object_id", id((JSONObject) o[0]))
                    .put("phrase", phrase + String.join(", ", (List<String>) o[1])));
        }
        return ranked;
    }

    /** The object's id as the proxy names it: its original_serial, else its serial. */
    private static String id(JSONObject row) {
        return row.optString("original_serial", row.optString("serial"));
    }

    /** The object's name: its name column, else (attendees) its details page's header. */
    private static String name(JSONObject tables, String table, JSONObject row) {
        if (row.has("name")) {
            return row.optString("name");
        }
        JSONArray sections = tables.optJSONArray("detail_sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (table.equals(section.optString("object_type")) && "header".equals(section.optString("style"))
                    && row.optString("serial").equals(section.optString("serial_ref"))) {
                return section.optString("content");
            }
        }
        return "";
    }
}
