package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * One entry of the game's leaderboard, as the backend gives it.
 */
public class GameItem {

    private final JSONObject json;

    /** The entry; null (an entry that was no object) counts as an empty one. */
    public GameItem(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The user's name. */
    public String getName() {
        return json.optString("name");
    }

    /** The user's points. */
    public int getPoints() {
        return json.optInt("points");
    }

    /** The user's place, 1 for the most points. */
    public int getRank() {
        return json.optInt("rank");
    }
}
