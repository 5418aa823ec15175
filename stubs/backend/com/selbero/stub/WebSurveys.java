package com.selbero.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The proxy server's web surveys ({@code GET /v1/weltera/<event code>?sso_id=..&sso_token=..}):
 * the seed's "web_surveys" of the event ({user_id, title, url, completed}) that belong to the user
 * the request's sso_id names, as {"data": {"surveys": [{title, url, completed}]}, "msg"}. A
 * request without a signed-in user (sso_id of a seed user, and a token) is answered 401.
 */
final class WebSurveys {

    /** The user's surveys of the event; the answer's status and body. */
    static Object[] list(JSONObject event, JSONArray users, String query) throws JSONException {
        String ssoId = param(query, "sso_id");
        String token = param(query, "sso_token");
        boolean known = false;
        for (int i = 0; users != null && i < users.length(); i++) {
            known |= String.valueOf(users.getJSONObject(i).optLong("user_id")).equals(ssoId);
        }
        if (!known || token == null || token.isEmpty()) {
            return new Object[]{401, new JSONObject().put("msg", "Not signed in")};
        }
        JSONArray surveys = new JSONArray();
        JSONArray all = event.optJSONArray("web_surveys");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject survey = all.getJSONObject(i);
            if (ssoId.equals(survey.optString("user_id"))) {
                surveys.put(new JSONObject().put("title", survey.optString("title")).put("url", survey.optString("url"))
                        .put("completed", survey.optBoolean("completed")));
            }
        }
        return new Object[]{200, new JSONObject().put("data", new JSONObject().put("surveys", surveys)).put("msg", "ok")};
    }

    /** The decoded value of a parameter of a request's raw query, or null. */
    static String param(String query, String name) {
        return Okta.query(query).get(name);
    }
}
