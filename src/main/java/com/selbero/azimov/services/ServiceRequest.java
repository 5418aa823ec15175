package com.selbero.azimov.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.selbero.azimov.R;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.Logger;

import app.core.net.UrlFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP request over HttpURLConnection, run on the calling thread by execute(). GET sends the
 * parameters in the query string; POST sends a String body as it is, or the parameters as a
 * multipart form of texts and Bitmaps (as JPEG). The answer, read as JSON, goes to the result
 * listeners. With caching on, the last answer is kept with its ETag and Last-Modified, the next
 * request is made conditional on them, and a 304 Not Modified delivers the kept answer.
 */
public class ServiceRequest {

    /** Gets the answer read as a JSON array: null when there was none or it is no array. */
    public interface ArrayResultListener {
        void onResult(boolean success, JSONArray result);
    }

    /** Gets the answer read as a JSON object: null when there was none or it is no object. */
    public interface ObjectResultListener {
        void onResult(boolean success, JSONObject result);
    }

    private static final String TAG = "ServiceRequest";

    private static final String CACHE_PREFS = "service_request_cache";

    private static final int CONNECT_TIMEOUT_MILLIS = 15000;

    private static final int READ_TIMEOUT_MILLIS = 30000;

    private static final int JPEG_QUALITY = 90;

    /** Multipart boundaries are this long; ApiRequest counts on it for the body length. */
    private static final int BOUNDARY_LENGTH = 8;

    private static final String BOUNDARY_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The URL the request was made for, before parameters are added to it. */
    protected final String path;

    /** The app id whose session the request uses: it names the prefs that hold the token. */
    protected String prefsName;

    protected ServiceMethod.Method method = ServiceMethod.Method.GET;

    /** A POST body sent as it is (a String); null sends the parameters as a multipart form. */
    protected Object body;

    /** The URL as execute() last built it. */
    protected String url;

    /**
     * The kept answer the request is made conditional on ("etag", "last_modified", "body"), or
     * null to ask for a full answer.
     */
    protected JSONObject cachedResponse;

    private final Context context;

    private final Map<String, Object> params = new HashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    private final String boundary;

    private boolean caching;

    private boolean cacheLoaded;

    private int responseCode = -1;

    private String responseBody;

    private ArrayResultListener arrayResultListener;

    private ObjectResultListener objectResultListener;

    private com.selbero.azimov.contract.ToggleCallback toggleCallback;

    protected ServiceRequest(Context context, String urlPattern) {
        this.context = context;
        this.path = urlPattern;
        this.prefsName = AppIdentity.getAppId();
        StringBuilder b = new StringBuilder(BOUNDARY_LENGTH);
        for (int i = 0; i < BOUNDARY_LENGTH; i++) {
            b.append(BOUNDARY_CHARS.charAt(RANDOM.nextInt(BOUNDARY_CHARS.length())));
        }
        this.boundary = b.toString();
    }

    /** Adds parameters to the request; a later value replaces an earlier one for the same key. */
    public ServiceRequest withParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    /** Sends the header with the request; a later value replaces an earlier one of the name. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Readies the request just before execute() sends it; false stops it, and it then finishes
     * as failed without being sent. Subclasses add their own steps.
     */
    public boolean prepare() {
        return true;
    }

    /** Keeps the answer and makes the next execution conditional on it (see the class doc). */
    public ServiceRequest withCaching() {
        this.caching = true;
        return this;
    }

    /** Sends the request as a GET, its parameters in the query string. */
    public void setMethodGet() {
        method = ServiceMethod.Method.GET;
    }

    /** Same as {@link #withParams}. */
    public void setParams(Map<String, ?> params) {
        this.params.putAll(params);
    }

    /** Tells the callback whether the server answered 2xx, with the answer's text ("" when none). */
    public void setCallback(com.selbero.azimov.contract.ToggleCallback callback) {
        this.toggleCallback = callback;
    }

    public void setArrayResultListener(ArrayResultListener listener) {
        this.arrayResultListener = listener;
    }

    public void setObjectResultListener(ObjectResultListener listener) {
        this.objectResultListener = listener;
    }

    /** The HTTP status of the last answer, or -1 when none came. */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Sends the request and waits for the answer on the calling thread, then calls finish() with
     * whether the server answered 2xx (or 304 on a kept answer).
     */
    public void execute() {
        responseCode = -1;
        responseBody = null;
        if (!prepare()) {
            finish(false);
            return;
        }
        url = buildUrl();
        loadCachedResponse();
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (!onConnection(connection) && method == ServiceMethod.Method.POST) {
                writeBody(connection);
            }
            responseCode = connection.getResponseCode();
            success = readResponse(connection);
        } catch (IOException e) {
            Logger.warn(TAG, "Request to " + UrlFormatter.format(url) + " failed: "
                    + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        finish(success);
    }

    /** Hands the answer to the listeners; after a failure they get the error answer, if any. */
    protected void finish(boolean success) {
        if (toggleCallback != null) {
            toggleCallback.onToggle(success, responseBody != null ? responseBody : "", false);
        }
        if (arrayResultListener != null) {
            JSONArray array = null;
            try {
                array = responseBody == null ? null : new JSONArray(responseBody);
            } catch (JSONException notAnArray) {
                // null
            }
            arrayResultListener.onResult(success, array);
        }
        if (objectResultListener != null) {
            JSONObject object = null;
            try {
                object = responseBody == null ? null : new JSONObject(responseBody);
            } catch (JSONException notAnObject) {
                // null
            }
            objectResultListener.onResult(success, object);
        }
    }

    /** The URL to send to: for GET, the URL with the parameters added as its query string. */
    public String buildUrl() {
        String result = path;
        if (method == ServiceMethod.Method.GET) {
            String query = encodeQuery(buildParams());
            if (!query.isEmpty()) {
                result += (result.contains("?") ? "&" : "?") + query;
            }
        }
        return result;
    }

    /** The parameters to send; subclasses add their own to the map. */
    protected Map<String, Object> buildParams() {
        return new HashMap<>(params);
    }

    /** What a POST sends: the String body, or else the parameters for a multipart form. */
    protected Object getBody() {
        return body != null ? body : buildParams();
    }

    /**
     * Called once the connection is open, before anything is sent: sets the method, the timeouts
     * and the conditional headers. Returns true when the hook has sent the body itself.
     */
    protected boolean onConnection(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "application/json");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (cachedResponse != null) {
            String etag = cachedResponse.optString("etag", null);
            String lastModified = cachedResponse.optString("last_modified", null);
            if (etag != null) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            if (lastModified != null) {
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }
        }
        connection.setDoOutput(method == ServiceMethod.Method.POST);
        return false;
    }

    /** Adds the headers that name the app and the user's language, for the app's own backend. */
    protected void prepareConnection(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", context.getString(R.string.app_name) + "/"
                + context.getString(R.string.product_version)
                + " (Android " + Build.VERSION.RELEASE + ")");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
    }

    /**
     * One text field of a multipart form, as sent: a CRLF, the boundary line, the part's headers,
     * a blank line and the value in UTF-8.
     */
    protected byte[] multipartBytes(String key, String value) throws UnsupportedEncodingException {
        return (partHeaders(key, false) + value).getBytes("UTF-8");
    }

    /** One picture field of a multipart form, as sent: as a text field, with the JPEG picture. */
    protected byte[] multipartBytes(String key, Bitmap value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partHeaders(key, true).getBytes("UTF-8"));
        value.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    private String partHeaders(String key, boolean picture) {
        String headers = "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"" + key + "\"";
        if (picture) {
            headers += "; filename=\"" + key + ".jpg\"\r\nContent-Type: image/jpeg";
        }
        return headers + "\r\n\r\n";
    }

    /**
     * Sends the body. A multipart form sends only its String and Bitmap values (the ones ApiRequest
     * counts in the body length), then the closing boundary: CRLF, "--", the boundary, "--", CRLF.
     */
    @SuppressWarnings("unchecked")
    private void writeBody(HttpURLConnection connection) throws IOException {
        Object content = getBody();
        byte[] bytes;
        if (content instanceof String) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            bytes = ((String) content).getBytes(StandardCharsets.UTF_8);
        } else {
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) content).entrySet()) {
                if (entry.getValue() instanceof String) {
                    out.write(multipartBytes(entry.getKey(), (String) entry.getValue()));
                } else if (entry.getValue() instanceof Bitmap) {
                    out.write(multipartBytes(entry.getKey(), (Bitmap) entry.getValue()));
                }
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            bytes = out.toByteArray();
        }
        connection.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream stream = connection.getOutputStream()) {
            stream.write(bytes);
        }
    }

    /** Reads the answer; true on a 2xx, or on a 304 that the kept answer stands for. */
    private boolean readResponse(HttpURLConnection connection) throws IOException {
        if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED && cachedResponse != null) {
            responseBody = cachedResponse.optString("body", null);
            return true;
        }
        InputStream stream = responseCode >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        if (stream != null) {
            try (InputStream in = stream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                responseBody = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        boolean success = responseCode >= 200 && responseCode < 300;
        if (success && caching) {
            storeCachedResponse(connection.getHeaderField("ETag"),
                    connection.getHeaderField("Last-Modified"));
        }
        return success;
    }

    /** Loads the kept answer once per request, so that a cachedResponse cleared stays cleared. */
    private void loadCachedResponse() {
        if (!caching || cacheLoaded) {
            return;
        }
        cacheLoaded = true;
        String stored = cachePrefs().getString(cacheKey(), null);
        if (stored != null) {
            try {
                cachedResponse = new JSONObject(stored);
            } catch (JSONException e) {
                cachedResponse = null;
            }
        }
    }

    /** Keeps the answer with its validators; one with neither can't be asked after: dropped. */
    private void storeCachedResponse(String etag, String lastModified) {
        if (etag == null && lastModified == null) {
            cachedResponse = null;
            cachePrefs().edit().remove(cacheKey()).apply();
            return;
        }
        try {
            JSONObject kept = new JSONObject();
            kept.put("etag", etag);
            kept.put("last_modified", lastModified);
            kept.put("body", responseBody);
            cachedResponse = kept;
            cachePrefs().edit().putString(cacheKey(), kept.toString()).apply();
        } catch (JSONException e) {
            Logger.warn(TAG, "Unable to keep the answer of " + UrlFormatter.format(url), e);
        }
    }

    private SharedPreferences cachePrefs() {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    /** The kept answer's key: the session, method, URL and the caller's own parameters. */
    private String cacheKey() {
        return HashUtils.hash(prefsName + " " + method + " " + path + "?" + encodeQuery(params));
    }

    /** key=value pairs joined by '&', URL-encoded in UTF-8, by key; null values left out. */
    private static String encodeQuery(Map<String, Object> values) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(values).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
