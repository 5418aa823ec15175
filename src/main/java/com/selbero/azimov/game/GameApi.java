/*
 * Keeps per-identity game state (tabs, actions by key, the leaderboard and the user's global
 * stats) and records game actions for upload. Each fetch method sends a cached request whose
 * listener stores the result, persists it and posts a bus event. The method then returns the
 * in-memory value, or else the copy saved in preferences, or else an empty one. Logged actions go
 * through a background task that checks config, login and each action's limit, saves the action
 * locally and then uploads all pending actions in one batch, deleting the rows once the server
 * accepts them. The actions map filled by fetchSections decides which keys count as known.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.text.TextUtils;

import app.config.AppConfig;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.contract.ResultCallback;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.tracking.AnalyticsTrackUseCase;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.services.ServiceRequest;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {
    /**
     * Holds one instance per identity id, created on first request and never removed, so caches
     * filled under one id are not seen after the id changes.
     */
    protected static Map<String, GameApi> instances = new HashMap<>();

    private ArrayList<GameTab> sections;

    private ArrayList<GameItem> leaderboard;

    private GameTarget userGlobalStats;

    /**
     * Built only by parseSections from every actions tab and keyed by action key; it stays null
     * until sections have been parsed once.
     */
    private Map<String, GameAction> actions;

    protected GameApi() {
    }

    public static GameApi getInstance() {
        String id = AppIdentity.getCurrentId();
        if (!instances.containsKey(id)) {
            instances.put(id, new GameApi());
        }
        return instances.get(id);
    }

    private boolean hasActionsPermission() {
        // All three must hold: actions enabled in config, a logged-in user, and the
        // action_connections feature switched on.
        if (AppConfig.getActionsEnabled() && AppSettings.getInstance().isLoggedIn() && FeatureManager.getInstance().isEnabled(FeatureManager.Feature.action_connections)) {
            return true;
        }
        return false;
    }

    private GameTarget loadUserGlobalStats() {
        AppPreferences def = AppPreferences.getDefault();
        if (def.contains("PREF_GAME_USER_GLOBAL_STATS")) {
            try {
                // A stored value that fails to parse gives null, the same as if nothing were
                // stored.
                return new GameTarget(new JSONObject(def.getString("PREF_GAME_USER_GLOBAL_STATS", "{}")));
            } catch (JSONException ignored) {
                // Unreadable stored stats are treated as absent.
            }
        }
        return null;
    }

    private JSONArray loadLeaderboard() {
        AppPreferences def = AppPreferences.getDefault();
        if (def.contains("PREF_LEADERBOARD_JSON_ARRAY")) {
            try {
                return new JSONArray(def.getString("PREF_LEADERBOARD_JSON_ARRAY", (String) null));
            } catch (JSONException e) {
                Logger.error("com.selbero.azimov.game.GameApi", "Error while parsing leaderboard JSON array from prefs", e);
            }
        }
        return null;
    }

    private JSONArray loadTabs() {
        AppPreferences def = AppPreferences.getDefault();
        if (def.contains("PREF_GAME_TABS_JSON_ARRAY")) {
            try {
                return new JSONArray(def.getString("PREF_GAME_TABS_JSON_ARRAY", (String) null));
            } catch (JSONException e) {
                Logger.error("com.selbero.azimov.game.GameApi", "Error while parsing tabs JSON array from prefs", e);
            }
        }
        return null;
    }

    /**
     * Does nothing without permission; otherwise it refreshes the tabs and then uploads any
     * pending actions on the calling thread, with no callback.
     */
    public void refresh() {
        if (hasActionsPermission()) {
            try {
                fetchSections();
            } catch (GameActionsNoPermissionException e) {
                Logger.log("com.selbero.azimov.game.GameApi", "No permission to fetch game sections");
            }
            syncUserActions(null);
        }
    }

    public ArrayList<GameTab> fetchSections() throws GameActionsNoPermissionException {
        if (hasActionsPermission()) {
            ApiRequest request = ApiRequest.create(ApiEndpoint.action_get_sections);
            request.withCaching();
            request.setArrayResultListener(new ServiceRequest.ArrayResultListener() {
                public void onResult(boolean success, JSONArray jSONArray) {
                    // An empty or failed response leaves both the stored tabs and the cached
                    // sections as they were, unlike the leaderboard, which accepts an empty array.
                    if (success && jSONArray != null && jSONArray.length() != 0) {
                        GameApi.this.saveTabs(jSONArray);
                        GameApi.this.sections = GameApi.this.parseSections(jSONArray, true);
                    }
                }
            });
            request.execute();
            // Runs once execute returns; if sections is still unset, the tabs saved in preferences
            // are parsed without posting events.
            if (this.sections == null) {
                JSONArray storedTabs = loadTabs();
                if (storedTabs != null) {
                    this.sections = parseSections(storedTabs, false);
                }
            }
            // Callers always get a list, and it is empty when neither the server nor preferences
            // supplied one.
            if (this.sections == null) {
                this.sections = new ArrayList<>();
            }
            return this.sections;
        }
        throw new GameActionsNoPermissionException();
    }

    /**
     * Uses the same fallback order as fetchSections: first the stats set by the listener, then the
     * stored JSON, then an empty GameTarget. A successful response also posts a GameSelectedEvent
     * through updateUserGlobalStats.
     */
    public GameTarget fetchUserGlobalStats() {
        ApiRequest request = ApiRequest.create(ApiEndpoint.action_get_rank);
        request.withRole();
        request.withCaching();
        request.setObjectResultListener(new ServiceRequest.ObjectResultListener() {
            public void onResult(boolean success, JSONObject jSONObject) {
                if (success && jSONObject != null) {
                    GameApi.this.updateUserGlobalStats(jSONObject);
                }
            }
        });
        request.execute();
        if (this.userGlobalStats == null) {
            this.userGlobalStats = loadUserGlobalStats();
        }
        if (this.userGlobalStats == null) {
            this.userGlobalStats = new GameTarget();
        }
        return this.userGlobalStats;
    }

    /**
     * Rebuilds the actions map from scratch on every call, so actions from tabs that are no longer
     * present disappear. With notify set, each parsed tab is posted as a GameTabUpdatedEvent,
     * which is what refreshes open action grids, and the whole list follows as a
     * GameTabsUpdatedEvent.
     */
    private ArrayList<GameTab> parseSections(JSONArray jSONArray, boolean notify) {
        ArrayList<GameTab> arrayList = new ArrayList<>(jSONArray.length());
        this.actions = new HashMap<>();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                GameTab tab = GameTabFactory.fromJson(jSONArray.getJSONObject(i));
                // Tabs the factory returns as null are skipped and are not treated as errors.
                if (tab != null) {
                    if (tab instanceof GameActionsTab) {
                        this.actions.putAll(((GameActionsTab) tab).getActionsByKey());
                    }
                    arrayList.add(tab);
                    if (notify) {
                        EventBus.getInstance().post(new GameTabUpdatedEvent(tab));
                    }
                }
            }
            if (notify) {
                EventBus.getInstance().post(new GameTabsUpdatedEvent(arrayList));
            }
        } catch (JSONException e) {
            // A JSON error ends the loop: the tabs and actions parsed so far are kept, and no list
            // event is posted.
            Logger.error("com.selbero.azimov.game.GameApi", "error parsing action_get_sections JSON", e);
        }
        return arrayList;
    }

    private void saveTabs(JSONArray jSONArray) {
        AppPreferences def = AppPreferences.getDefault();
        def.putString("PREF_GAME_TABS_JSON_ARRAY", jSONArray.toString());
    }

    /**
     * Used both for the rank endpoint and for the rank block returned after an upload; the stats
     * are replaced, persisted and announced.
     */
    private void updateUserGlobalStats(JSONObject jSONObject) {
        this.userGlobalStats = new GameTarget(jSONObject);
        saveUserGlobalStats(jSONObject);
        EventBus.getInstance().post(new GameSelectedEvent(this.userGlobalStats));
    }

    private void saveUserGlobalStats(JSONObject jSONObject) {
        AppPreferences def = AppPreferences.getDefault();
        def.putString("PREF_GAME_USER_GLOBAL_STATS", jSONObject.toString());
    }

    private void saveLeaderboard(JSONArray jSONArray) {
        AppPreferences def = AppPreferences.getDefault();
        def.putString("PREF_LEADERBOARD_JSON_ARRAY", jSONArray.toString());
    }

    /** Logs the event as a game action on the object (its id and type go with it). */
    public void track(GameAnalyticsEvent event, DataObject object) {
        Map<String, Object> data = new HashMap<>();
        if (object != null) {
            data.put("object_id", object.objectId());
            data.put("object_type", object.objectType());
        }
        logAction(event.toString(), data, null);
    }

    /**
     * Returns at once. All checks, saving and uploading happen in sendAction on the background
     * executor, so resultCallback runs later, if at all.
     */
    public void logAction(final String action, final Map<String, Object> map, final ResultCallback<String> resultCallback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run() {
                GameApi.this.sendAction(action, map, resultCallback);
            }
        });
    }

    private void sendAction(String action, Map<String, Object> map, ResultCallback<String> resultCallback) {
        if (AppConfig.getActionsEnabled()) {
            boolean shouldSend = false;
            // Before login an action is still handled when config saves actions before login, and
            // that same flag also lifts the known-action and limit checks below.
            boolean canSend = AppSettings.getInstance().isLoggedIn() || AppConfig.getGameSaveActionsBeforeLogin();
            if (canSend && (isKnownAction(action) || AppConfig.getGameSaveActionsBeforeLogin())) {
                // Actions already at their limit are skipped unless actions are saved before login.
                if (!meetsThreshold(action) || AppConfig.getGameSaveActionsBeforeLogin()) {
                    shouldSend = true;
                }
                if (shouldSend) {
                    // A navigation item is recorded only once per menu index, because the marker
                    // lives in preferences. For index 3 the key is "PREF_MENU_ITEM_CLICKED3"; a
                    // map without "index" gives a key ending in "null".
                    if (GameAnalyticsEvent.NAV_ITEM.toString().equals(action)) {
                        AppPreferences def = AppPreferences.getDefault();
                        String menuItemKey = "PREF_MENU_ITEM_CLICKED" + map.get("index");
                        if (def.contains(menuItemKey)) {
                            return;
                        }
                        def.putBoolean(menuItemKey, true);
                    }
                    // The action is stored locally first, so it survives a failed or skipped
                    // upload and is sent by a later sync.
                    AnalyticsTrackUseCase.saveAction(action, map);
                    // App-open actions are stored but never start an upload themselves; they go
                    // out with the next sync. Without a network the action waits in storage.
                    if (!GameAnalyticsEvent.APP_OPEN.toString().equals(action) && NetUtils.isNetworkAvailable()) {
                        syncUserActions(resultCallback);
                    }
                }
            }
        }
    }

    /**
     * True only when the action, looked up in lowercase, has a positive limit and its progress
     * count has reached that limit. Example: limit 5 with count 5 gives true and the action is
     * skipped; a limit of 0 never counts as met.
     */
    private boolean meetsThreshold(String action) {
        GameAction gameAction;
        Map<String, GameAction> map;
        if (action != null && (map = this.actions) != null && (gameAction = map.get(action.toLowerCase(Locale.US))) != null && gameAction.getLimit() != null && gameAction.getProgress() != null && gameAction.getProgress().getCount().intValue() >= gameAction.getLimit().intValue() && gameAction.getLimit().intValue() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Always asks for names. Unlike sections, any successful non-null array, even an empty one,
     * replaces the cached leaderboard, is persisted and is posted as a GameActionListEvent. The
     * return value follows the same order: memory, then preferences, then an empty list.
     */
    public ArrayList<GameItem> fetchLeaderboard() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("show_names", "1");
        ApiRequest request = ApiRequest.create(ApiEndpoint.action_leaderboard);
        request.withRole();
        request.withCaching();
        request.withParams(hashMap);
        request.setArrayResultListener(new ServiceRequest.ArrayResultListener() {
            public void onResult(boolean success, JSONArray jSONArray) {
                if (success && jSONArray != null) {
                    GameApi.this.saveLeaderboard(jSONArray);
                    GameApi gameApi = GameApi.this;
                    gameApi.leaderboard = gameApi.parseLeaderboard(jSONArray);
                    EventBus.getInstance().post(new GameActionListEvent(GameApi.this.leaderboard));
                }
            }
        });
        request.execute();
        if (this.leaderboard == null) {
            JSONArray storedLeaderboard = loadLeaderboard();
            if (storedLeaderboard != null) {
                this.leaderboard = parseLeaderboard(storedLeaderboard);
            }
        }
        if (this.leaderboard == null) {
            this.leaderboard = new ArrayList<>();
        }
        return this.leaderboard;
    }

    /**
     * The CODE event is always known; any other action must match a key of the actions map after
     * lowercasing, so nothing else is known before sections are parsed.
     */
    private boolean isKnownAction(String action) {
        if (GameAnalyticsEvent.CODE.toString().equals(action) || (this.actions != null && action != null && this.actions.keySet().contains(action.toLowerCase(Locale.US)))) {
            return true;
        }
        return false;
    }

    private ArrayList<GameItem> parseLeaderboard(JSONArray jSONArray) {
        ArrayList<GameItem> arrayList = new ArrayList<>(jSONArray.length());
        for (int i = 0; i < jSONArray.length(); i++) {
            // A missing or non-object element gives null, which is still passed to GameItem, so
            // list positions match the array.
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            arrayList.add(new GameItem(optJSONObject));
        }
        return arrayList;
    }

    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent) {
        logAction(gameAnalyticsEvent.toString(), null, null);
    }

    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent, DataObject dataObject) {
        logEventWithData(gameAnalyticsEvent.toString(), dataObject, null, null);
    }

    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent, DataObject dataObject, String value) {
        logEventWithHash(gameAnalyticsEvent.toString(), dataObject, value);
    }

    /**
     * Nothing is logged for a null or empty value. The hash is cut to its first 7 characters, so
     * HashUtils.hash must return at least that many.
     */
    public void logEventWithHash(String action, DataObject dataObject, String value) {
        if (!TextUtils.isEmpty(value)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("hash", HashUtils.hash(value).substring(0, 7));
            logEventWithData(action, dataObject, hashMap, null);
        }
    }

    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent, DataObject dataObject, Map<String, Object> map) {
        logEventWithData(gameAnalyticsEvent.toString(), dataObject, map, null);
    }

    /**
     * The data object's serial and type go in first and the caller's map is merged after them, so
     * a caller's "serial" or "type" entry wins. The data object must not be null.
     */
    public void logEventWithData(String action, DataObject dataObject, Map<String, Object> map, ResultCallback<String> resultCallback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("serial", dataObject.getSerial());
        hashMap.put("type", dataObject.getType());
        if (map != null) {
            hashMap.putAll(map);
        }
        logAction(action, hashMap, resultCallback);
    }

    /**
     * A null event is ignored and nothing is logged.
     */
    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent, Map<String, Object> map) {
        if (gameAnalyticsEvent != null) {
            logAction(gameAnalyticsEvent.toString(), map, null);
        }
    }

    public void logEvent(GameAnalyticsEvent gameAnalyticsEvent, Map<String, Object> map, ResultCallback<String> resultCallback) {
        if (gameAnalyticsEvent != null) {
            logAction(gameAnalyticsEvent.toString(), map, resultCallback);
        }
    }

    /**
     * Uploads every pending stored action in one request. Rows are read as id, key, data JSON text
     * and date text; keys are lowercased and the date is turned into a timestamp.
     */
    private void syncUserActions(final ResultCallback<String> resultCallback) {
        Cursor cursor = AnalyticsTrackUseCase.queryPendingActions();
        // Nothing is pending, so no request is made and the callback is never called.
        if (cursor.getCount() == 0) {
            closeCursor(cursor);
            return;
        }
        try {
            final List<Integer> actionIds = new ArrayList<>(cursor.getCount());
            JSONArray jSONArray = new JSONArray();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String string = cursor.getString(1);
                String string2 = cursor.getString(2);
                String string3 = cursor.getString(3);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("key", string.toLowerCase(Locale.US));
                // Empty data is left out, and non-empty data must be valid JSON or the whole batch
                // is abandoned.
                if (!TextUtils.isEmpty(string2)) {
                    jSONObject.put("data", new JSONObject(string2));
                }
                jSONObject.put("timestamp", DateUtils.toTimestamp(DateUtils.parse(string3)));
                jSONArray.put(jSONObject);
                actionIds.add(Integer.valueOf(id));
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("actions", jSONArray.toString());
            ApiRequest request = ApiRequest.create(ApiEndpoint.action_add_actions);
            request.withRole();
            request.withParams(hashMap);
            request.setObjectResultListener(new ServiceRequest.ObjectResultListener() {
                public void onResult(boolean success, JSONObject response) {
                    if (success && response != null) {
                        // Only the ids read into this batch are deleted, so actions stored while
                        // the request was running stay pending. A failed request deletes nothing,
                        // and those rows go out in the next sync.
                        AnalyticsTrackUseCase.deleteActions(actionIds);
                        if (response.has("rank")) {
                            GameApi.this.updateUserGlobalStats(response.optJSONObject("rank"));
                        }
                        if (resultCallback != null) {
                            JSONArray requests = response.optJSONArray("request");
                            // A single request result reports success when it has no "error"
                            // field, passing along its "info" text; any other shape reports null
                            // for both.
                            if (requests != null && requests.length() == 1) {
                                JSONObject result = requests.optJSONObject(0);
                                resultCallback.onResult(!result.has("error"), result.optString("info"));
                            } else {
                                resultCallback.onResult(null, null);
                            }
                        }
                    }
                }
            });
            request.execute();
        } catch (JSONException e) {
            // On a JSON error no request is sent and every row stays pending.
            Logger.error("com.selbero.azimov.game.GameApi", "Error when building the game actions JSON payload", e);
        } finally {
            // Closed once the rows are read; the listener needs only the copied ids, not the
            // cursor.
            closeCursor(cursor);
        }
    }

    private void closeCursor(Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception e) {
            Logger.error("com.selbero.azimov.game.GameApi", "syncGameUserActions close", e);
        }
    }

    /**
     * Loads sections first when no actions are cached; without permission the map becomes empty
     * and every lookup returns null. The key is looked up as given, not lowercased, unlike the
     * checks in sendAction.
     */
    public GameAction getAction(String action) {
        if (this.actions == null) {
            try {
                fetchSections();
            } catch (GameActionsNoPermissionException e) {
                Logger.log("com.selbero.azimov.game.GameApi", "No permission to fetch game sections");
            }
        }
        if (this.actions == null) {
            this.actions = new HashMap<>();
        }
        return this.actions.get(action);
    }
}
