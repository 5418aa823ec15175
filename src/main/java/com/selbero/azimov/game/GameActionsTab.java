package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game tab that lists the actions the user earns points with (a section of type "actions",
 * with its actions in "actions").
 */
public class GameActionsTab extends GameTab implements Parcelable {

    /** Parcels the tab as the section it was read from. */
    public static final Parcelable.Creator<GameActionsTab> CREATOR = new Parcelable.Creator<GameActionsTab>() {
        @Override
        public GameActionsTab createFromParcel(Parcel in) {
            try {
                return new GameActionsTab(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public GameActionsTab[] newArray(int size) {
            return new GameActionsTab[size];
        }
    };

    private final JSONObject json;

    private final Map<String, GameAction> actionsByKey = new LinkedHashMap<>();

    /** Reads the section; actions without a key, or that are no objects, are left out. */
    public GameActionsTab(JSONObject json) {
        this.json = json;
        JSONArray actions = json.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action != null && !action.optString("key").isEmpty()) {
                // lowercased as GameApi lowercases the keys it looks up
                actionsByKey.put(action.optString("key").toLowerCase(Locale.US), new GameAction(action));
            }
        }
    }

    @Override
    public String getKey() {
        return json.optString("key");
    }

    /** The section's "label". */
    @Override
    public String getTitle() {
        return json.optString("label");
    }

    /** The tab's actions in the order the backend gave them. */
    public ArrayList<GameAction> getActions() {
        return new ArrayList<>(actionsByKey.values());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    /** The tab's actions by their lowercased key, in the order the backend gave them. */
    public Map<String, GameAction> getActionsByKey() {
        return actionsByKey;
    }
}
