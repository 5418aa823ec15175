package com.selbero.azimov.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An action the user earns points with: how many times it counts ("limit") and the user's
 * progress on it so far ("progress").
 */
public class GameAction {

    private final JSONObject json;

    private final Integer limit;

    private final GameActionStats progress;

    /** An empty action (the grid's blank last cell). */
    public GameAction() {
        this(new JSONObject());
    }

    public GameAction(JSONObject json) {
        this.json = json;
        this.limit = json.has("limit") && !json.isNull("limit") ? json.optInt("limit") : null;
        JSONObject stats = json.optJSONObject("progress");
        this.progress = stats == null ? null : new GameActionStats(stats);
    }

    /** How many times the action counts; null, or 0 or less, for no limit. */
    public Integer getLimit() {
        return limit;
    }

    public String getKey() {
        return json.optString("key");
    }

    public String getLabel() {
        return json.optString("label");
    }

    /** The picture's URL; empty for none. */
    public String getPicture() {
        return json.optString("picture");
    }

    /** How many times the user did it ("2", or "2/3" with a limit); empty before the first time. */
    public String getCountText() {
        int count = progress == null || progress.getCount() == null ? 0 : progress.getCount();
        if (count == 0) {
            return "";
        }
        return limit != null && limit > 0 ? count + "/" + limit : String.valueOf(count);
    }

    /** The user's progress on the action, or null when the backend gave none. */
    public GameActionStats getProgress() {
        return progress;
    }

    /** The points the action earns; null when the backend gives none. */
    public Integer getPoints() {
        return json.has("points") && !json.isNull("points") ? json.optInt("points") : null;
    }

    /** The action's description (HTML); empty for none. */
    public String getDescription() {
        return json.optString("description");
    }

    /** The actions grouped under this one ("children"), in the backend's order; empty for none. */
    public ArrayList<GameAction> getChildren() {
        ArrayList<GameAction> children = new ArrayList<>();
        JSONArray list = json.optJSONArray("children");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject child = list.optJSONObject(i);
            if (child != null) {
                children.add(new GameAction(child));
            }
        }
        return children;
    }

    /** True when the user may share the action ("shareable"). */
    public boolean isShareable() {
        return json.optBoolean("shareable");
    }

    /** Two actions are equal when the backend gave the same data for them. */
    @Override
    public boolean equals(Object o) {
        return o instanceof GameAction && json.toString().equals(((GameAction) o).json.toString());
    }

    @Override
    public int hashCode() {
        return json.toString().hashCode();
    }
}
