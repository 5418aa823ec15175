package com.selbero.stub;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the event backend the app calls, for the start and the tests: a small HTTP server
 * on 127.0.0.1 that answers from what it holds. The caller gives it a seed (the app's events, and
 * for each event the rows of its database); it serves
 * <ul>
 *   <li>{@code GET /v1/admin/info/cluster/guides/} the app's event list (featured and other
 *   events, as the app's cluster guide JSON), and</li>
 *   <li>{@code GET /v1/events/<id>/database} the event's database: an SQLite file made from the
 *   schema that ships with the app (src/main/assets/event_schema.sql) and the event's seed rows;</li>
 *   <li>{@code POST /<version>/auth/<event code>} a sign-in: the JSON body's "username" and
 *   "password", or a passwordless link's "token", checked against the seed's "users" ({username,
 *   password, user_id, magic_token, token, qr_code, roles}); answers {"data": {"user_id", "user_token"
 *   (the user's "token", else a fresh one), "qr_code", "roles"}}, or 401 with
 *   {"message"} (404 for an event the seed does not hold); an id token of the {@link Okta}
 *   stand-in as the password, with an empty username, signs in the user it was issued for.</li>
 *   <li>{@code POST /<version>/auth/<event id>/register} account creation ({@link Accounts}).</li>
 *   <li>{@code /v1/auth/profile} the user's profile and {@code /v1/auth/profile/picture} its picture, kept per user ({@link Profiles});</li>
 *   {"message"} (404 for an event the seed does not hold).</li>
 *   <li>{@code POST /v1/feedback?token=..} the user's feedback answers, kept per user ({@link Feedback});</li>
 *   <li>{@code GET /v1/weltera/<event>?sso_id=..} the user's web surveys from the event's seed ({@link WebSurveys});</li>
 *   <li>{@code /v1/game/...} the game: sections, rank, leaderboard, adding actions ({@link Game}).</li>
 *   <li>{@code GET /v1/polls?session_id=..} a session's live polls and {@code POST /v1/polls/vote} a vote ({@link Polls});</li>
 *   <li>{@code POST /v1/favorites} the user's favourites sync, kept per user ({@link Favorites});</li>
 *   <li>{@code /v1/messages} the users' direct messages: conversations, sending, marking read ({@link Messages});</li>
 *   <li>{@code GET /<version>/recommendations/<event>?type=..} the user's recommendations, ranked from the user's synced favourites ({@link Recommendations});</li>
 *   <li>{@code /v1/stream} the sessions' live stream (Q&amp;A) posts and posting ({@link Stream});</li>
 *   <li>{@code /v1/psn} the private social network's posts and their comment threads ({@link Psn});</li>
 *   <li>{@code /v1/friends} schedule sharing: activation, invitations and friends' schedules ({@link Friends});</li>
 *   <li>{@code /<version>/meetings/<event>?sso_id=..} the user's meetings, seeded or posted ({@link Meetings});</li>
 *   <li>{@code POST /v1/contact_me/<event code>} the users' contact-me requests, kept per user ({@link ContactMe});</li>
 * </ul>
 * Anything else is answered 404.
 */
public final class Backend implements AutoCloseable {

    private static final File SCHEMA = new File(System.getProperty("azimov.root", "../.."), "src/main/assets/event_schema.sql");

    private final JSONObject seed;

    private final HttpServer server;

    private final File work;

    /** The users' feedback answers. */
    public final Feedback feedback = new Feedback();

    /** Starts the server on 127.0.0.1 at the port (0 picks a free one). */
    public Backend(JSONObject seed, int port) throws IOException {
        this.seed = seed;
        this.work = Files.createTempDirectory("backend").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The sessions the user (by session token) keeps starred in the event, as synced. */
    public JSONArray favorites(String eventId, String token) {
        return Favorites.of(seed).schedule(eventId, token);
    }

    /** The base URL that the app's api_base_url setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/v1/admin/info/cluster/guides")) {
                send(exchange, 200, "application/json", eventList().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/v1/events/[^/]+/database")) {
                JSONObject event = findEvent(path.split("/")[3]);
                if (event == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(database(event).toPath()));
                }
            } else if (path.matches(Profiles.PATH)) {
                Profiles.of(seed).handle(exchange, seed);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/[^/]+/auth/[^/]+")) {
                signIn(exchange, path.split("/")[3]);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/[^/]+/auth/[^/]+/register")) {
                new Accounts(seed).register(exchange, path.split("/")[3]);
            } else if (path.matches(Registrations.PATH)) {
                Registrations.of(seed).handle(exchange, seed, findEvent(path.split("/")[3]));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1/feedback")) {
                Object[] answer = feedback.submit(exchange.getRequestURI().getRawQuery(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, (Integer) answer[0], "application/json", answer[1].toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.matches("/v1/weltera/[^/]+") && findEvent(path.split("/")[3]) != null) {
                Object[] answer = WebSurveys.list(findEvent(path.split("/")[3]), seed.optJSONArray("users"), exchange.getRequestURI().getRawQuery());
                send(exchange, (Integer) answer[0], "application/json", answer[1].toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches(Game.PATH)) {
                Game.of(seed).handle(exchange, seed);
            } else if (path.matches(Polls.PATH)) {
                Polls.of(seed).handle(exchange, seed);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals(Favorites.PATH)) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Favorites.of(seed).handle(exchange, body, findEvent(body.optString("event_id")));
            } else if (path.matches(Messages.PATH)) {
                Messages.of(seed).handle(exchange, seed);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.matches(Recommendations.PATH)) {
                Recommendations.handle(exchange, seed, findEvent(path.split("/")[3]));
            } else if (path.matches(Stream.PATH)) {
                Stream.of(seed).handle(exchange, seed);
            } else if (path.matches(Psn.PATH)) {
                Psn.of(seed).handle(exchange, seed);
            } else if (path.matches(Meetings.PATH)) {
                Meetings.of(seed).handle(exchange, seed, findEvent(path.split("/")[3]));
            } else if (path.matches(Friends.PATH)) {
                Friends.of(seed).handle(exchange, seed);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.matches(ContactMe.PATH)) {
                ContactMe.of(seed).handle(exchange, seed);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Checks the credentials against the seed's users (or, with an empty username, the password as
     * an id token that the {@link Okta} stand-in issued); a signed-in user gets its seed token, else a fresh one.
     */
    private void signIn(HttpExchange exchange, String eventCode) throws IOException, JSONException {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (findEvent(eventCode) == null) {
            send(exchange, 404, "application/json", new JSONObject().put("message", "Unknown event")
                    .toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String username = body.optString("username");
        String token = body.optString("token");
        String ssoUser = username.isEmpty() ? Okta.userOf(body.optString("password")) : null;
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            boolean byPassword = !username.isEmpty() && username.equalsIgnoreCase(user.optString("username"))
                    && body.has("password") && body.optString("password").equals(user.optString("password"));
            boolean byLink = !token.isEmpty() && token.equals(user.optString("magic_token"));
            boolean bySso = ssoUser != null && ssoUser.equalsIgnoreCase(user.optString("username"));
            if (byPassword || byLink || bySso) {
                JSONObject data = new JSONObject().put("user_id", String.valueOf(user.optLong("user_id")))
                        .put("user_token", user.optString("token", java.util.UUID.randomUUID().toString()))
                        .putOpt("qr_code", user.opt("qr_code")).putOpt("roles", user.opt("roles"));
                send(exchange, 200, "application/json", new JSONObject().put("data", data)
                        .toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String message = token.isEmpty() ? "Invalid username or password" : "This sign-in link is not valid";
        send(exchange, 401, "application/json", new JSONObject().put("message", message)
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The cluster guide: featured events first, the others after, without their database rows. */
    private JSONObject eventList() throws JSONException {
        JSONArray featured = new JSONArray();
        JSONArray events = new JSONArray();
        JSONArray all = seed.optJSONArray("events");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject event = new JSONObject(all.getJSONObject(i).toString());
            event.remove("database");
            (event.optBoolean("featured") ? featured : events).put(event);
            event.remove("featured");
        }
        return new JSONObject().put("featured", featured).put("events", events)
                .put("meta", seed.optJSONObject("meta") != null ? seed.getJSONObject("meta") : new JSONObject());
    }

    private JSONObject findEvent(String id) throws JSONException {
        JSONArray all = seed.optJSONArray("events");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Builds the event's database from the app's schema and the event's seed rows. */
    private synchronized File database(JSONObject event) throws IOException, JSONException {
        File file = new File(work, "event_" + event.getString("id") + ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            for (String statement : new String(Files.readAllBytes(SCHEMA.toPath()), StandardCharsets.UTF_8)
                    .replaceAll("(?m)--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            JSONObject tables = event.optJSONObject("database");
            for (Iterator<String> names = tables != null ? tables.keys() : new ArrayList<String>().iterator(); names.hasNext(); ) {
                String table = names.next();
                JSONArray rows = tables.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    insert(db, table, rows.getJSONObject(i));
                }
            }
        } finally {
            db.close();
        }
        return file;
    }

    private static void insert(SQLiteDatabase db, String table, JSONObject row) throws JSONException {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String column = keys.next();
            columns.add(column);
            Object value = row.get(column);
            values.add(value == JSONObject.NULL ? null : value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value);
        }
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        db.execSQL("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES (" + marks + ")", values.toArray());
    }

    /** Answers the request with the body (none when empty). */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
