package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * An action the user earns points with: how many times it counts ("limit") and the user's
 * progress on it so far ("progress").
 */
public class GameAction {

    private final Integer limit;

    private final GameActionStats progress;

    public GameAction(JSONObject json) {
        this.limit = json.has("limit") && !json.isNull("limit") ? json.optInt("limit") : null;
        JSONObject stats = json.optJSONObject("progress");
        this.progress = stats == null ? null : new GameActionStats(stats);
    }

    /** How many times the action counts; null, or 0 or less, for no limit. */
    public Integer getLimit() {
        return limit;
    }

    /** The user's progress on the action, or null when the backend gave none. */
    public GameActionStats getProgress() {
        return progress;
    }
}
