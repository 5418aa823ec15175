package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an Okta authorization server (OpenID Connect, authorization code flow), on
 * 127.0.0.1 at a free port, issuer {@code http://127.0.0.1:<port>/oauth2/default}
 * ({@link #issuer()}, the app's AUTH_oauth_base_url setting). It serves
 * <ul>
 *   <li>{@code GET v1/authorize}: the sign-in page (a form); submitted with the seed user's
 *   "username" and "password" it redirects (302) to the redirect_uri with a one-time code and the
 *   request's state;</li>
 *   <li>{@code POST v1/token} (grant_type=authorization_code): for the code, with the same client
 *   and redirect_uri, an access token and an id token: RS256 JWTs signed with a key pair made at
 *   start (no real keys), the id token carrying the nonce of the authorization request;</li>
 *   <li>{@code GET v1/keys}: the public key as a JSON web key set.</li>
 * </ul>
 * The backend stand-in signs in the user an id token was issued for ({@link #userOf}).
 */
public final class Okta implements AutoCloseable {

    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    private final JSONObject seed;
    private final HttpServer server;
    private final KeyPair keys;
    private final String kid = UUID.randomUUID().toString();
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();

    /** Starts the server; the seed's "users" ({username, password, user_id}) can sign in. */
    public Okta(JSONObject seed) throws IOException, GeneralSecurityException {
        this.seed = seed;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth2/default/", this::handle);
        server.start();
    }

    /** The issuer, which the app's AUTH_oauth_base_url setting takes. */
    public String issuer() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/oauth2/default";
    }

    /** The username that an id token of this stand-in was issued for, or null. */
    public static String userOf(String idToken) {
        return idToken == null ? null : ISSUED.get(idToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/v1/authorize")) {
                authorize(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (path.endsWith("/v1/token") && "POST".equals(exchange.getRequestMethod())) {
                token(exchange, query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.endsWith("/v1/keys")) {
                RSAPublicKey key = (RSAPublicKey) keys.getPublic();
                JSONObject jwk = new JSONObject().put("kty", "RSA").put("alg", "RS256").put("use", "sig").put("kid", kid)
                        .put("n", base64(unsigned(key.getModulus()))).put("e", base64(unsigned(key.getPublicExponent())));
                send(exchange, 200, "application/json", new JSONObject().put("keys", new JSONArray().put(jwk)).toString());
            } else {
                send(exchange, 404, "text/plain", "");
            }
        } catch (JSONException | GeneralSecurityException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    /** The sign-in page; with a seed user's credentials, the redirect with a code. */
    private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String user = checkUser(params.get("username"), params.get("password"));
        if (user == null) {
            StringBuilder form = new StringBuilder("<html><body><form method=\"get\">");
            if (params.containsKey("username")) {
                form.append("<p>Sign-in failed</p>");
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("username") && !param.getKey().equals("password")) {
                    form.append("<input type=\"hidden\" name=\"").append(param.getKey()).append("\" value=\"")
                            .append(param.getValue().replace("\"", "&quot;")).append("\">");
                }
            }
            form.append("<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
            send(exchange, 200, "text/html", form.toString());
            return;
        }
        redirectWithCode(exchange, params, user, codes);
    }

    /** Keeps a one-time code for the request's grant to the user, and redirects to its redirect_uri with the code and its state. */
    static void redirectWithCode(HttpExchange exchange, Map<String, String> params, String user, Map<String, Map<String, String>> codes) throws IOException {
        String code = UUID.randomUUID().toString();
        Map<String, String> grant = new HashMap<>(params);
        grant.put("user", user);
        codes.put(code, grant);
        String redirect = params.get("redirect_uri") + "?code=" + code
                + (params.containsKey("state") ? "&state=" + URLEncoder.encode(params.get("state"), "UTF-8") : "");
        exchange.getResponseHeaders().set("Location", redirect);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** Exchanges a code for the tokens, once. */
    private void token(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException, GeneralSecurityException {
        Map<String, String> grant = codes.remove(String.valueOf(params.get("code")));
        if (!"authorization_code".equals(params.get("grant_type")) || grant == null
                || !grant.get("client_id").equals(params.get("client_id"))
                || !String.valueOf(grant.get("redirect_uri")).equals(params.get("redirect_uri"))) {
            send(exchange, 400, "application/json", new JSONObject().put("error", "invalid_grant")
                    .put("error_description", "The authorization code is invalid or has expired.").toString());
            return;
        }
        String user = grant.get("user");
        long now = System.currentTimeMillis() / 1000;
        JSONObject access = new JSONObject().put("iss", issuer()).put("aud", "api://default").put("sub", user)
                .put("uid", user).put("cid", grant.get("client_id")).put("iat", now).put("exp", now + 3600);
        JSONObject id = new JSONObject().put("iss", issuer()).put("aud", grant.get("client_id")).put("sub", user)
                .put("email", user).put("iat", now).put("exp", now + 3600);
        if (grant.containsKey("nonce")) {
            id.put("nonce", grant.get("nonce"));
        }
        String idToken = sign(id);
        ISSUED.put(idToken, user);
        JSONObject answer = new JSONObject().put("token_type", "Bearer").put("expires_in", 3600)
                .put("scope", String.valueOf(grant.get("scope"))).put("access_token", sign(access)).put("id_token", idToken);
        send(exchange, 200, "application/json", answer.toString());
    }

    private String checkUser(String username, String password) throws JSONException {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; username != null && users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (username.equalsIgnoreCase(user.optString("username")) && user.optString("password").equals(password)) {
                return user.optString("username");
            }
        }
        return null;
    }

    private String sign(JSONObject claims) throws GeneralSecurityException, JSONException {
        String header = new JSONObject().put("alg", "RS256").put("typ", "JWT").put("kid", kid).toString();
        String content = base64(header.getBytes(StandardCharsets.UTF_8)) + "." + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes(StandardCharsets.US_ASCII));
        return content + "." + base64(signature.sign());
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The decoded parameters of a query string or form body. */
    static Map<String, String> query(String text) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        Backend.send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
