package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for LinkedIn's sign-in and profile API (OAuth 2 authorization code flow), on 127.0.0.1
 * at a free port ({@link #baseUrl()}, the app's AUTH_linkedin_base_url setting; the app's
 * AUTH_linkedin_key and AUTH_linkedin_secret settings take the client id and secret it was made
 * with). It serves
 * <ul>
 *   <li>{@code GET oauth/v2/authorization}: the sign-in page (a form); submitted with a seed user's
 *   "username" and "password" it redirects (302) to the redirect_uri with a one-time code and the
 *   request's state;</li>
 *   <li>{@code POST oauth/v2/accessToken}: for the code, with the same client (basic auth or body)
 *   and redirect_uri, an access token and a refresh token (grant_type=refresh_token trades the
 *   latter for new ones);</li>
 *   <li>{@code GET v2/me} and {@code GET v2/emailAddress}: for a Bearer access token, the member's
 *   v2 profile (id "li-&lt;user_id&gt;", localized first_name/last_name, the "picture" url) and
 *   email address, from the seed's "users".</li>
 *   <li>{@code POST v2/ugcPosts}: for a Bearer access token, keeps the member's post (201); an author
 *   other than the token's member ("urn:li:person:li-&lt;user_id&gt;") is 403 ({@link #posts()}).</li>
 * </ul>
 */
public final class LinkedIn implements AutoCloseable {

    private final JSONObject seed;
    private final String clientId;
    private final String clientSecret;
    private final HttpServer server;
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> refreshTokens = new ConcurrentHashMap<>();
    private final java.util.List<JSONObject> posts = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts the server; the seed's "users" can sign in to the app registered as the client. */
    public LinkedIn(JSONObject seed, String clientId, String clientSecret) throws IOException {
        this.seed = seed;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The posts the members have shared, in the order they came. */
    public java.util.List<JSONObject> posts() {
        return posts;
    }

    /** The base url of the sign-in and the API. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/oauth/v2/authorization")) {
                authorize(exchange, Okta.query(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/oauth/v2/accessToken") && "POST".equals(exchange.getRequestMethod())) {
                token(exchange, Okta.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/v2/me") || path.equals("/v2/emailAddress")) {
                String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                JSONObject user = header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
                if (user == null) {
                    Okta.send(exchange, 401, "application/json", new JSONObject().put("status", 401).put("message", "Invalid access token").toString());
                } else {
                    Okta.send(exchange, 200, "application/json", (path.equals("/v2/me") ? profile(user) : email(user)).toString());
                }
            } else if (path.equals("/v2/ugcPosts") && "POST".equals(exchange.getRequestMethod())) {
                String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                JSONObject user = header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
                JSONObject post = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (user == null) {
                    Okta.send(exchange, 401, "application/json", new JSONObject().put("status", 401).put("message", "Invalid access token").toString());
                } else if (!("urn:li:person:li-" + user.optString("user_id")).equals(post.optString("author"))) {
                    Okta.send(exchange, 403, "application/json", new JSONObject().put("status", 403).put("message", "Not the member's post").toString());
                } else {
                    posts.add(post);
                    Okta.send(exchange, 201, "application/json", "{}");
                }
            } else {
                Okta.send(exchange, 404, "text/plain", "");
            }
        } catch (JSONException e) {
            Okta.send(exchange, 500, "text/plain", e.toString());
        }
    }

    /** The sign-in page; with a seed user's credentials, the redirect with a code. */
    private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        JSONObject user = user(params.get("username"), params.get("password"));
        if (user == null || !clientId.equals(params.get("client_id"))) {
            StringBuilder form = new StringBuilder("<html><body><form method=\"get\">");
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("username") && !param.getKey().equals("password")) {
                    form.append("<input type=\"hidden\" name=\"").append(param.getKey()).append("\" value=\"")
                            .append(param.getValue().replace("\"", "&quot;")).append("\">");
                }
            }
            form.append("<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
            Okta.send(exchange, 200, "text/html", form.toString());
            return;
        }
        Okta.redirectWithCode(exchange, params, user.getString("username"), codes);
    }

    /** Exchanges a code (once) or a refresh token for new tokens, for the registered client only. */
    private void token(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String[] client = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            params.put("client_id", client[0]);
            params.put("client_secret", client.length > 1 ? client[1] : "");
        }
        JSONObject user = null;
        if ("authorization_code".equals(params.get("grant_type"))) {
            Map<String, String> grant = codes.remove(String.valueOf(params.get("code")));
            if (grant != null && String.valueOf(grant.get("redirect_uri")).equals(params.get("redirect_uri"))) {
                user = user(grant.get("user"), null);
            }
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            user = refreshTokens.remove(String.valueOf(params.get("refresh_token")));
        }
        if (user == null || !clientId.equals(params.get("client_id")) || !clientSecret.equals(params.get("client_secret"))) {
            Okta.send(exchange, 400, "application/json", new JSONObject().put("error", "invalid_request")
                    .put("error_description", "Unable to retrieve access token: authorization code not found").toString());
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, user);
        refreshTokens.put(refresh, user);
        Okta.send(exchange, 200, "application/json", new JSONObject().put("access_token", access).put("expires_in", 5184000)
                .put("refresh_token", refresh).put("refresh_token_expires_in", 31536000).toString());
    }

    /** The seed user with the username (and the password, unless null). */
    private JSONObject user(String username, String password) throws JSONException {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; username != null && users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (username.equalsIgnoreCase(user.optString("username")) && (password == null || user.optString("password").equals(password))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject().put("id", "li-" + user.optString("user_id"))
                .put("firstName", localized(user.optString("first_name"))).put("lastName", localized(user.optString("last_name")));
        if (user.has("picture")) {
            JSONObject image = new JSONObject().put("identifiers", new JSONArray().put(new JSONObject().put("identifier", user.getString("picture"))));
            profile.put("profilePicture", new JSONObject().put("displayImage~", new JSONObject().put("elements", new JSONArray().put(image))));
        }
        return profile;
    }

    private static JSONObject localized(String name) throws JSONException {
        return new JSONObject().put("localized", new JSONObject().put("en_US", name))
                .put("preferredLocale", new JSONObject().put("country", "US").put("language", "en"));
    }

    private static JSONObject email(JSONObject user) throws JSONException {
        return new JSONObject().put("elements", new JSONArray().put(new JSONObject().put("handle", "urn:li:emailAddress:" + user.optString("user_id"))
                .put("handle~", new JSONObject().put("emailAddress", user.optString("email")))));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
