package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * Makes the game tabs from the backend's game sections, by the section's "type".
 */
public final class GameTabFactory {

    private GameTabFactory() {
    }

    /** The tab for a section, or null for a type the app does not show. */
    public static GameTab fromJson(JSONObject json) {
        if ("actions".equals(json.optString("type"))) {
            return new GameActionsTab(json);
        }
        return null;
    }
}
