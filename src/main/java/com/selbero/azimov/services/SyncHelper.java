package com.selbero.azimov.services;

import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.notes.NoteEntry;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

import core.Component;

/**
 * Sends the attendee's own data kept on the device (the notes) to the event backend, so it follows
 * the attendee to the other devices signed in to the same account.
 */
public class SyncHelper implements Component {

    private static final String TAG = "SyncHelper";

    @Override
    public void initialize() {
    }

    /** True when a sync can run now: the device is online. */
    public boolean isAvailable() {
        return NetUtils.isNetworkAvailable();
    }

    /**
     * Posts every stored note of the selected event to the backend (POST v1/notes, the signed
     * user's session token in the body), on the network thread. Failures are logged; the notes
     * stay on the device and go with the next sync.
     */
    public void sync() {
        final String token = SyncSession.getCurrentToken();
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                JSONArray notes = new JSONArray();
                for (NoteEntry.Values note : NoteEntry.findAll()) {
                    notes.put(new JSONObject()
                            .put("object_type", note.objectType)
                            .put("object_serial", note.objectSerial)
                            .put("text", note.text)
                            .put("rating", (double) note.rating));
                }
                JSONObject body = new JSONObject()
                        .put("event_id", AppIdentity.getAppId())
                        .put("token", token)
                        .put("notes", notes);

                connection = NetUtils.postJson("v1/notes", body);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    Logger.warn(TAG, "Notes sync refused (" + code + ")");
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Logger.warn(TAG, "Unable to sync the notes", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
