package com.selbero.azimov.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The network: whether it can be reached, and the signature the backend checks on signed requests.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * Signs a request's path and query: the HMAC-SHA256 of its UTF-8 bytes under the app's API
     * secret (the api_secret setting), as lowercase hex digits.
     */
    public static String sign(String path) {
        String secret = Settings.getStringRes("api_secret", R.string.api_secret);
        if (secret == null || secret.isEmpty()) {
            throw new IllegalStateException("No api_secret to sign requests with");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16))
                        .append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // every Java platform has HmacSHA256, and it takes a key of any length
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the JSON body to the backend path (under ApiEndpoint's base URL, signed with a fresh
     * request id) and returns the open connection, its answer not yet read; the caller disconnects.
     */
    public static java.net.HttpURLConnection postJson(String path, org.json.JSONObject body) throws java.io.IOException {
        String url = com.selbero.azimov.api.ApiEndpoint.getBaseUrl() + path
                + (path.contains("?") ? "&" : "?") + "id=" + java.util.UUID.randomUUID();
        url += "&auth=" + sign(new java.net.URL(url).getFile());
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }

    /** Tells the user, in a toast, that the content needs a connection the app could not make. */
    public static void showNetworkError() {
        AdvertisingUtils.showToast(com.selbero.azimov.Controller.getAppContext(), app.config.ErrorMessages.getNoConnectionMessage());
    }

    /** Whether the device is connected to a network, as the ConnectivityManager says. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) Controller.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkAvailable()}. */
    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    /** Same as {@link #isNetworkAvailable()}: true when the device has a connection. */
    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
