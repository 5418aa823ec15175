package com.selbero.azimov.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.squareup.otto.Subscribe;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.AppConfig;
import core.Component;
import core.product.Product;

/**
 * The sync of the signed-in user's favourites with the event backend (the one class behind the
 * BaseFavoriteSyncApi and favorites.proxy.FavoriteSyncApi names): the favourites changed on the
 * device go up (POST v1/favorites, the user's session token in the body, keyed by the favourites
 * API names schedule_list, index_list, venue_list, attendee_list), and the user's favourites the
 * backend answers come down into the user database, marked synchronised. The product picks the
 * implementation ({@link Product#getFavoriteSyncApi()}); proxy products override the request.
 * The one registered with the product starts it after a sign-in and on each favourite change.
 */
public class FavoriteSyncApi implements Component {

    private static final String TAG = "FavoriteSyncApi";

    /** Runs the syncs one at a time, so an answer never lands over a later sync's. */
    private static final ExecutorService SYNC = Executors.newSingleThreadExecutor();

    /** The favourites API name of each favourites table of the user database. */
    private static final String[][] TYPES = {
            {"schedule_list", EventFavorites.TABLE},
            {"index_list", "IndexFavorites"},
            {"venue_list", "VenueFavorites"},
            {"attendee_list", "AttendeeFavorites"}};

    /** The kinds of favourites a sync carries: sessions, index entities, venues and attendees. */
    public enum FavoriteObjectType {
        event, index, venue, attendee
    }

    /** The product's favourites sync. */
    public static FavoriteSyncApi getInstance() {
        return Product.getInstance().getFavoriteSyncApi();
    }

    @Override
    public void initialize() {
        EventBus.register(this);
    }

    /** After a sign-in, the product's favourites sync runs with the attendee's other data. */
    @Subscribe
    public void onAttendeeSyncAllData(AttendeeApi.OnAttendeeSyncAllData event) {
        getInstance().syncFavorites(null);
    }

    /** A favourite changed on the device is synced at once while the auto-sync setting is on. */
    @Subscribe
    public void onFavoriteChange(StatusChangeEvent change) {
        FavoriteSyncApi api = getInstance();
        if (api.isAutoSyncEnabled()) {
            api.syncFavorites(null);
        }
    }

    /** True when a change of a favourite is synced at once (CONFIG_favorite_sync_on_click). */
    public boolean isAutoSyncEnabled() {
        return AppConfig.getFavoriteSyncOnClick();
    }

    /** Syncs the favourites; the callback gets whether the sync succeeded. */
    public void sync(BooleanCallback callback) {
        syncFavorites(callback == null ? null : callback::onResult);
    }

    /** Syncs the favourites; the listener gets whether the sync succeeded. */
    public void syncFavorites(OnFinishListener onFinishListener) {
        sendSyncRequest(onFinishListener == null ? null : onFinishListener::onFinish);
    }

    /**
     * Sends the favourites changed on the device and stores the ones the backend answers, on the
     * sync's own thread. Signed out or offline, nothing is sent and the callback gets false.
     */
    public void sendSyncRequest(BooleanCallback callback) {
        final String token = SyncSession.getCurrentToken();
        if (token == null || token.isEmpty() || !NetUtils.isOnline()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        SYNC.execute(() -> {
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                SQLiteDatabase db = UserData.getInstance().getDatabase();
                List<long[]> sent = new ArrayList<>();
                JSONObject favorites = new JSONObject();
                for (int type = 0; type < TYPES.length; type++) {
                    favorites.put(TYPES[type][0], unsynchronised(db, type, sent));
                }
                JSONObject body = new JSONObject().put("event_id", AppIdentity.getAppId())
                        .put("token", token).put("favorites", favorites);

                connection = NetUtils.postJson("v1/favorites", body);
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    String answer;
                    try (InputStream in = connection.getInputStream()) {
                        answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    store(db, sent, new JSONObject(answer).optJSONObject("favorites"));
                    success = true;
                } else {
                    Logger.warn(TAG, "Favourites sync refused (" + code + ")");
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Logger.warn(TAG, "Unable to sync the favourites", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (callback != null) {
                callback.onResult(success);
            }
        });
    }

    /** The type's favourites changed on the device ({object_id, value}); their rows go to sent. */
    private static JSONArray unsynchronised(SQLiteDatabase db, int type, List<long[]> sent) throws JSONException {
        EventFavorites.createTable(db, TYPES[type][1]);
        JSONArray rows = new JSONArray();
        try (Cursor cursor = db.rawQuery("SELECT serial, active FROM " + TYPES[type][1]
                + " WHERE synchronised_ext = 0", new String[0])) {
            while (cursor.moveToNext()) {
                rows.put(new JSONObject().put("object_id", cursor.getLong(0)).put("value", cursor.getInt(1)));
                sent.add(new long[]{type, cursor.getLong(0), cursor.getInt(1)});
            }
        }
        return rows;
    }

    /**
     * Marks the sent rows synchronised and stores the answered favourites, in one transaction; a
     * favourite changed on the device since it was sent stays unsynchronised for the next sync.
     */
    private static void store(SQLiteDatabase db, List<long[]> sent, JSONObject favorites) throws JSONException {
        db.beginTransaction();
        try {
            for (long[] row : sent) {
                ContentValues synced = new ContentValues();
                synced.put("synchronised_ext", 1);
                db.update(TYPES[(int) row[0]][1], synced, "serial = ? AND active = ?",
                        new String[]{String.valueOf(row[1]), String.valueOf(row[2])});
            }
            for (int type = 0; favorites != null && type < TYPES.length; type++) {
                JSONArray rows = favorites.optJSONArray(TYPES[type][0]);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject favorite = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("serial", favorite.getLong("object_id"));
                    values.put("active", favorite.getInt("value"));
                    values.put("pid", AppIdentity.getAppId());
                    values.put("synchronised_ext", 1);
                    if (CursorUtils.queryInt(db, TYPES[type][1], "synchronised_ext", "serial = ?",
                            new String[]{values.getAsString("serial")}, null, null, null, 1) != 0) {
                        db.insertWithOnConflict(TYPES[type][1], null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
