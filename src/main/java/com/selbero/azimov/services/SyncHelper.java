package com.selbero.azimov.services;

import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.notes.NoteEntry;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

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

                String url = ApiEndpoint.getBaseUrl() + "v1/notes?id=" + UUID.randomUUID();
                url += "&auth=" + NetUtils.sign(new URL(url).getFile());
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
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
