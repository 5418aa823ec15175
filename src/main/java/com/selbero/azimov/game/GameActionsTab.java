package com.selbero.azimov.game;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game tab that lists the actions the user earns points with (a section of type "actions",
 * with its actions in "actions").
 */
public class GameActionsTab extends GameTab {

    private final Map<String, GameAction> actionsByKey = new LinkedHashMap<>();

    /** Reads the section; actions without a key, or that are no objects, are left out. */
    public GameActionsTab(JSONObject json) {
        JSONArray actions = json.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action != null && !action.optString("key").isEmpty()) {
                // lowercased as GameApi lowercases the keys it looks up
                actionsByKey.put(action.optString("key").toLowerCase(), new GameAction(action));
            }
        }
    }

    /** The tab's actions by their lowercased key, in the order the backend gave them. */
    public Map<String, GameAction> getActionsByKey() {
        return actionsByKey;
    }
}
