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
}
