package com.selbero.azimov.services;

import com.selbero.azimov.util.Logger;

import app.core.net.UrlFormatter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tries whether the backend still accepts the session token a request's URL carries: sends a GET
 * to that URL on the network threads and reports the answer's status.
 */
public final class TokenRequester {

    /** Gets whether the server answered 2xx, and its status (-1 when none came). */
    public interface Callback {
        void onResult(boolean success, int responseCode);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private TokenRequester() {
    }

    /** Sends the GET in the background; the callback runs on the network thread. */
    public static void requestToken(final String url, final Callback callback) {
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            int responseCode = -1;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setUseCaches(false);
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                Logger.warn("TokenRequester", "Token check at " + UrlFormatter.format(url)
                        + " failed: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            callback.onResult(responseCode >= 200 && responseCode < 300, responseCode);
        });
    }
}
