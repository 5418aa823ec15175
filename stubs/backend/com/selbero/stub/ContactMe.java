package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The proxy server's contact-me requests ({@code POST /v1/contact_me/<event code>}, the event's
 * original_code or id): the body {sso_id, sso_token, data: {object_id, subtype, interest:
 * {message}}} is kept per user (the sso_id of a seed user) and answered {"msg", "data": {"message",
 * "status": "Success"}}. A request without a signed-in user is answered 401, one for an event the
 * seed does not hold, or an object its database rows (the subtype's table, by serial) do not hold,
 * 404, each with {"msg"}.
 */
public final class ContactMe {

    static final String PATH = "/v1/contact_me/[^/]+";

    private static final Map<JSONObject, ContactMe> BY_SEED = new java.util.WeakHashMap<>();

    /** sso id -> the requests the user sent ({object_id, subtype, message}). */
    private final Map<String, List<JSONObject>> kept = new HashMap<>();

    public static synchronized ContactMe of(JSONObject seed) {
        return BY_SEED.computeIfAbsent(seed, k -> new ContactMe());
    }

    /** The requests the user of the sso id sent, oldest first. */
    public synchronized List<JSONObject> requests(String ssoId) {
        return new ArrayList<>(kept.getOrDefault(ssoId, new ArrayList<>()));
    }

    synchronized void handle(HttpExchange exchange, JSONObject seed) throws IOException, JSONException {
        String code = exchange.getRequestURI().getPath().split("/")[3];
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String ssoId = body.optString("sso_id");
        boolean known = false;
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            known |= String.valueOf(users.getJSONObject(i).optLong("user_id")).equals(ssoId);
        }
        if (!known || body.optString("sso_token").isEmpty()) {
            Registrations.send(exchange, 401, new JSONObject().put("msg", "Not signed in"));
            return;
        }
        JSONObject event = null;
        JSONArray events = seed.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (code.equals(e.optString("original_code")) || code.equals(e.optString("id"))) {
                event = e;
            }
        }
        JSONObject data = body.optJSONObject("data") != null ? body.getJSONObject("data") : new JSONObject();
        String objectId = data.optString("object_id");
        String subtype = data.optString("subtype");
        JSONObject tables = event != null ? event.optJSONObject("database") : null;
        JSONArray rows = tables != null ? tables.optJSONArray(subtype) : null;
        boolean found = false;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            found |= objectId.equals(rows.getJSONObject(i).optString("serial"));
        }
        if (!found) {
            Registrations.send(exchange, 404, new JSONObject().put("msg", event == null ? "Unknown event" : "Unknown object"));
            return;
        }
        JSONObject interest = data.optJSONObject("interest");
        kept.computeIfAbsent(ssoId, k -> new ArrayList<>()).add(new JSONObject().put("object_id", objectId)
                .put("subtype", subtype).put("message", interest != null ? interest.optString("message") : ""));
        Registrations.send(exchange, 200, new JSONObject().put("msg", "ok")
                .put("data", new JSONObject().put("message", "Your request was received").put("status", "Success")));
    }
}
