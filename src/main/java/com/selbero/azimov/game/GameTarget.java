package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * The user's overall game stats, as the backend's rank answer gives them.
 */
public class GameTarget {

    private final JSONObject json;

    /** No stats yet. */
    public GameTarget() {
        this(null);
    }

    /** The stats of a rank answer; null counts as none. */
    public GameTarget(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The user's points, 0 before any. */
    public int getPoints() {
        return json.optInt("points");
    }

    /** The user's place on the leaderboard, 0 when unranked. */
    public int getRank() {
        return json.optInt("rank");
    }
}
