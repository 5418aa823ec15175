package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event game, as the app's GameApi calls it (GET, parameters in the query string, the user
 * known by the session "token" it sends: a seed user whose "token" it is, else a player of its own):
 * <ul>
 *   <li>{@code /v1/game/sections} the seed's "game"."sections" (tabs with their "actions": key,
 *   label, points, limit...), each action with the user's "progress" ({count, points});</li>
 *   <li>{@code /v1/game/rank} the user's {points, rank, count};</li>
 *   <li>{@code /v1/game/leaderboard} the players by points, most first ({user_id, name, points, rank});
 *   seed users start with their "points";</li>
 *   <li>{@code /v1/game/actions?actions=[{key, data}]} adds the actions: an action of the sections
 *   counts up to its limit; "code" takes data.code, one of the seed's "game"."codes" ({code, points,
 *   label}) that the user has not used. Answers {"rank", "request": [{"info"} or {"error", "info"}]},
 *   the refusal's message in "info".</li>
 * </ul>
 */
final class Game {

    static final String PATH = "/v1/game/(sections|rank|leaderboard|actions)";

    private static final Map<JSONObject, Game> BY_SEED = new java.util.WeakHashMap<>();

    /** The players that acted or started with points, by user key. */
    private final Map<String, Player> players = new HashMap<>();

    private static final class Player {
        final String key;
        String name = "";
        int points;
        final Map<String, Integer> counts = new HashMap<>();
        final Set<String> codes = new HashSet<>();

        Player(String key) {
            this.key = key;
        }
    }

    static synchronized Game of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new Game(seed));
    }

    private Game(JSONObject seed) {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            player(users.optJSONObject(i));
        }
    }

    private Player player(JSONObject user) {
        String key = String.valueOf(user.optLong("user_id"));
        Player player = players.get(key);
        if (player == null) {
            player = new Player(key);
            player.name = (user.optString("first_name") + " " + user.optString("last_name")).trim();
            player.points = user.optInt("points");
            players.put(key, player);
        }
        return player;
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        JSONObject query = Registrations.query(exchange);
        String token = query.optString("token");
        if (token.isEmpty()) {
            Registrations.send(exchange, 401, new JSONObject().put("message", "User is not logged in"));
            return;
        }
        Player user = null;
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (token.equals(users.getJSONObject(i).optString("token"))) {
                user = player(users.getJSONObject(i));
            }
        }
        if (user == null) {
            user = players.computeIfAbsent("token:" + token, Player::new);
        }
        JSONObject game = seed.optJSONObject("game") != null ? seed.getJSONObject("game") : new JSONObject();
        String call = exchange.getRequestURI().getPath().substring("/v1/game/".length());
        if ("sections".equals(call)) {
            Registrations.send(exchange, 200, sections(game, user));
        } else if ("rank".equals(call)) {
            Registrations.send(exchange, 200, rank(user));
        } else if ("leaderboard".equals(call)) {
            JSONArray board = new JSONArray();
            for (Player player : ranked()) {
                board.put(new JSONObject().put("user_id", player.key).put("name", player.name)
                        .put("points", player.points).put("rank", board.length() + 1));
            }
            Registrations.send(exchange, 200, board);
        } else {
            JSONArray actions = new JSONArray(query.optString("actions", "[]"));
            JSONArray results = new JSONArray();
            for (int i = 0; i < actions.length(); i++) {
                results.put(add(game, user, actions.getJSONObject(i)));
            }
            Registrations.send(exchange, 200, new JSONObject().put("rank", rank(user)).put("request", results));
        }
    }

    /** Adds one action for the user; its result ({"info"} or {"error", "info"}). */
    private JSONObject add(JSONObject game, Player user, JSONObject action) throws JSONException {
        String key = action.optString("key");
        JSONObject data = action.optJSONObject("data") != null ? action.getJSONObject("data") : new JSONObject();
        if ("code".equals(key)) {
            String code = data.optString("code").trim();
            JSONArray codes = game.optJSONArray("codes");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject known = codes.getJSONObject(i);
                if (known.optString("code").equalsIgnoreCase(code)) {
                    if (!user.codes.add(known.optString("code").toUpperCase())) {
                        return refused("This code was already used");
                    }
                    user.points += known.optInt("points");
                    user.counts.merge(key, 1, Integer::sum);
                    return new JSONObject().put("info", "+" + known.optInt("points") + " points: " + known.optString("label"));
                }
            }
            return refused("Unknown code");
        }
        JSONObject known = action(game, key);
        if (known == null) {
            return refused("Unknown action");
        }
        int count = user.counts.getOrDefault(key, 0);
        if (known.optInt("limit") > 0 && count >= known.optInt("limit")) {
            return refused("Limit reached");
        }
        user.counts.put(key, count + 1);
        user.points += known.optInt("points");
        return new JSONObject().put("info", "+" + known.optInt("points") + " points");
    }

    private static JSONObject refused(String message) throws JSONException {
        return new JSONObject().put("error", true).put("info", message);
    }

    private static JSONObject action(JSONObject game, String key) {
        JSONArray sections = game.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONArray actions = sections.optJSONObject(i).optJSONArray("actions");
            for (int j = 0; actions != null && j < actions.length(); j++) {
                if (key.equalsIgnoreCase(actions.optJSONObject(j).optString("key"))) {
                    return actions.optJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The seed's sections, each action with the user's progress on it. */
    private static JSONArray sections(JSONObject game, Player user) throws JSONException {
        JSONArray sections = new JSONArray(game.optJSONArray("sections") != null ? game.getJSONArray("sections").toString() : "[]");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray actions = sections.getJSONObject(i).optJSONArray("actions");
            for (int j = 0; actions != null && j < actions.length(); j++) {
                JSONObject action = actions.getJSONObject(j);
                int count = user.counts.getOrDefault(action.optString("key").toLowerCase(), 0);
                action.put("progress", new JSONObject().put("count", count).put("points", count * action.optInt("points")));
            }
        }
        return sections;
    }

    private List<Player> ranked() {
        List<Player> list = new ArrayList<>(players.values());
        list.sort((a, b) -> b.points != a.points ? Integer.compare(b.points, a.points) : a.key.compareTo(b.key));
        return list;
    }

    private JSONObject rank(Player user) throws JSONException {
        int count = 0;
        for (int n : user.counts.values()) {
            count += n;
        }
        return new JSONObject().put("points", user.points).put("rank", ranked().indexOf(user) + 1).put("count", count);
    }
}
