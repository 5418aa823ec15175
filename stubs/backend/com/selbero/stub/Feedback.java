package com.selbero.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's feedback answers ({@code POST /v1/feedback?token=..}): keeps each user's answers
 * (the user as the request's token names them), one per object, session, question set and
 * question; an answer sent again replaces the one kept. A request without a token or answers is
 * refused (401 / 400).
 */
public final class Feedback {

    private final Map<String, Map<String, JSONObject>> answersByUser = new HashMap<>();

    /** Takes the posted answers (the request's query and body); the answer's status and body. */
    synchronized Object[] submit(String query, String body) throws JSONException {
        String token = WebSurveys.param(query, "token");
        if (token == null || token.isEmpty()) {
            return new Object[]{401, new JSONObject().put("message", "Not signed in")};
        }
        JSONArray answers = new JSONObject(body).optJSONArray("answers");
        if (answers == null || answers.length() == 0) {
            return new Object[]{400, new JSONObject().put("message", "No answers")};
        }
        Map<String, JSONObject> kept = answersByUser.computeIfAbsent(token, t -> new LinkedHashMap<>());
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            kept.put(answer.optString("object_id") + "/" + answer.optString("session_id") + "/"
                    + answer.optInt("question_set") + "/" + answer.optLong("question_id"), answer);
        }
        return new Object[]{200, new JSONObject().put("data", new JSONObject().put("saved", answers.length()))};
    }

    /** The answers kept for the user of the token, in the order first sent. */
    public synchronized JSONArray answers(String token) {
        Map<String, JSONObject> kept = answersByUser.get(token);
        return new JSONArray(kept == null ? new java.util.ArrayList<>() : kept.values());
    }
}
