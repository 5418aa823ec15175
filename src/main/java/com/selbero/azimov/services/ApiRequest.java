package com.selbero.azimov.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;

import app.config.AppConfig;
import app.core.net.UrlFormatter;
import core.product.Product;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ServiceRequest that adds token auth, optional role, request id, content length and a signature
 * to the URL. Only one auth exchange runs at a time; other requests that need auth queue behind
 * it.
 */
public class ApiRequest extends ServiceRequest {

    /**
     * These statics are shared by every ApiRequest. Auth state is process-wide, not per request.
     */
    private static final ConcurrentLinkedQueue<ApiRequest> pendingRequests = new ConcurrentLinkedQueue<>();
    private static final AtomicBoolean authInFlight = new AtomicBoolean();
    private static final AtomicInteger authAttempts = new AtomicInteger(0);
    private static volatile String lastAuthToken = null;

    private String token;
    private boolean useAuthToken = false;
    private boolean includeRole = false;
    /**
     * Per-request count, raised on every execute(), including re-executes after auth.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    private long lastRequestTime = 0;
    /**
     * Shared across requests, so one request's auth check delays forced checks for all of them.
     */
    private static volatile long lastAuthCheckMillis;

    private ApiEndpoint endpoint;

    protected ApiRequest(final Context context, final String urlPattern) {
        super(context, urlPattern);
        this.endpoint = ApiEndpoint.custom;
    }

    /**
     * Refresh the auth token by clearing the stored token and then re-authenticating
     */
    private void refreshAuthToken() {
        // The token is cleared first so checkAuth can't reuse it. A null result is treated the
        // same as a rejection.
        SyncSession.clearToken(prefsName);
        AppSettings.getInstance().checkAuth(accepted -> {
            if (accepted == null || !accepted) {
                completeAuth(false);
                AppSettings.getInstance().clearAuth();
            } else {
                completeAuth(true);
            }
        }, true);
    }

    /**
     * Checks whether more than 5 minutes have passed since this request was last executed.
     *
     * @return true if the request has gone stale
     */
    private boolean isAuthStale() {
        // 300000 ms = 5 minutes since this instance last called execute().
        return System.currentTimeMillis() - lastRequestTime > 300000;
    }

    /**
     * Returns true if enough time has elapsed that we should re-verify
     * the current auth token is still accepted.
     */
    private boolean isAuthCheckDue() {
        return System.currentTimeMillis() - lastAuthCheckMillis
                > TimeUnit.MINUTES.toMillis(2);
    }


    /**
     * getAndSet claims the in-flight flag. When a check is due, this request proceeds even if
     * another auth is already running.
     */
    private synchronized void authenticate() {
        final boolean forceAuthCheck = isAuthCheckDue();
        if (authInFlight.getAndSet(true) && !forceAuthCheck) {
            // already waiting but don't spam the API
            pendingRequests.add(this);
        } else if (authAttempts.getAndIncrement() >= AppConfig.getApiMaxAttempts() && !forceAuthCheck) {
            // Not reached if we're forcing an auth check
            completeAuth(false);
        } else {
            // No token was loaded by buildParams, so fetch a new one rather than verifying.
            if (TextUtils.isEmpty(token)) {
                refreshAuthToken();
            } else {
                // Test if we've changed the token
                if ((token != null && !token.equals(lastAuthToken)) || forceAuthCheck) {
                    // The time and token are recorded before the async check. Requests that arrive
                    // meanwhile with the same token won't start a second check within 2 minutes.
                    lastAuthCheckMillis = System.currentTimeMillis();
                    lastAuthToken = token;
                    TokenRequester.requestToken(this.url, (success, responseCode) -> {
                        if (success) {
                            //The token was authorized, clear the cached response
                            //and execute to get a fresh response
                            cachedResponse = null;
                            // Drops the cached response so the re-executed request fetches fresh
                            // data with the verified token.
                            completeAuth(true);
                        } else if (responseCode == 401) {
                            //We had the old token, try taking a new token
                            refreshAuthToken();
                        } else {
                            completeAuth(false);
                        }
                    });
                } else {
                    // This token was already verified and no check is due, so another attempt
                    // would not change anything.
                    completeAuth(false);
                }
            }
        }
    }

    /**
     * Create a request for the given API Endpoint
     *
     * @param endpoint The endpoint for the request
     * @return
     */
    public static ApiRequest create(ApiEndpoint endpoint) {
        return new ApiRequest(Controller.getContext(), endpoint);
    }

    /**
     * Runs under the queue's lock so the flag reset and the draining below don't interleave with
     * another completion.
     */
    private void completeAuth(boolean authenticated) {
        synchronized (pendingRequests) {
            authInFlight.set(false);
            authAttempts.set(0);
            // The token field is cleared so the next buildParams reloads it from preferences.
            this.token = null;
            // Success also requires a stored token. An accepted auth that left no token fails this
            // request and every queued one.
            final boolean hasMadeRequest = authenticated && AdvertisingUtils.isNotEmpty(SyncSession.getToken(this
                    .prefsName));
            if (hasMadeRequest) {
                // If we have authenticated, make request
                execute();
            } else {
                // If we have cleared auth, clear stored token as well
                lastAuthToken = null;
                super.finish(false);
            }
            // All waiters share this outcome. poll() can return null if another thread drained the
            // queue first.
            while (pendingRequests.size() > 0) {
                ApiRequest request = pendingRequests.poll();
                if (request != null) {
                    request.token = null;
                    if (hasMadeRequest) {
                        request.execute();
                    } else {
                        request.finish(false);
                    }
                }
            }
        }
    }

    /**
     * Appends extra parameters to the url (e. g. auth, cl) if it uses SSL.
     *
     * @param url The url to append parameters to
     * @return The url with added parameters
     */
    private String appendAuthParams(String url) {
        // Only secure endpoints get the id, cl and auth parameters, and only while the network is
        // available.
        if (this.endpoint.isSecure() && NetUtils.isNetworkAvailable()) {
            // Generate a new id for the request
            final String id = UUID.randomUUID().toString();

            final String idParam = url.contains("?") ? ("&id=" + id) : ("?id=" + id);
            url += idParam;

            // The "&cl=" below can assume a '?' because the id parameter was just appended.
            if (method == ServiceMethod.Method.POST) {
                long contentLength = 0;
                final Object body = getBody();
                if (body instanceof String) {
                    // A String body is counted in UTF-8 encoded bytes.
                    try {
                        contentLength += ((String) body).getBytes("UTF-8").length;
                    } catch (UnsupportedEncodingException e) {
                        Logger.error("EbApiRequest", "getStringBodyBytes", e);
                    }
                } else {
                    // The size of the trailer
                    contentLength += 4 + 8;
                    //noinspection unchecked
                    Map<String, Object> params = (Map<String, Object>) body;
                    final Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry<String, Object> entry = iterator.next();
                        final String key = entry.getKey();
                        final Object value = entry.getValue();
                        if (value instanceof String) {
                            try {
                                contentLength += multipartBytes(key, (String) value).length;
                            } catch (UnsupportedEncodingException e) {
                                Logger.error("EbApiRequest", "getStringMultipartBytes", e);
                            }
                        } else if (value instanceof Bitmap) {
                            try {
                                contentLength += multipartBytes(key, (Bitmap) value).length;
                            } catch (IOException e) {
                                Logger.error("EbApiRequest", "getBitmapMultipartBytes", e);
                            }
                        }
                    }
                    contentLength += 4;
                }
                url += "&cl=" + contentLength;
            }

            try {
                // Signs the path and query built so far, so auth must be the last parameter.
                // Anything appended later is not covered. A malformed URL is returned without
                // auth.
                final String sign = NetUtils.sign(new URL(url).getFile());
                final String authParam = "&auth=" + sign;
                url += authParam;
            } catch (MalformedURLException e) {
                Logger.warn("EbApiRequest", e.getMessage());
            }
        }
        return url;
    }

    /**
     * Makes this request use an auth token that is used by TOKEN security
     *
     * @param authToken
     * @return
     */
    public ApiRequest withAuthToken(boolean authToken) {
        this.useAuthToken = authToken;
        return this;
    }

    @Override
    protected boolean onConnection(HttpURLConnection connection) throws IOException {
        super.onConnection(connection);
        prepareConnection(connection);
        return false;
    }

    @Override
    public String buildUrl() {
        String url = super.buildUrl();
        // POST requests also carry the token in the query string, so it is covered by the
        // signature.
        if (method == ServiceMethod.Method.POST && needsAuth()) {
            url += url.contains("?") ? "&" : "?";
            try {
                url += "token=" + URLEncoder.encode(String.valueOf(SyncSession.getToken(prefsName)), "UTF-8");
            } catch (UnsupportedEncodingException encodingException) {
                // UTF-8 is always supported
            }
        }
        if (includeRole) {
            String gameRole = SyncSession.getUserGameRole();
            if (TextUtils.isEmpty(gameRole)) {
                // Falls back to the deprecated roles list only when it holds exactly one role.
                // With zero or several roles, no role parameter is sent.
                final List<String> userRoles = SyncSession.getUserRoles();
                if (userRoles.size() == 1) {
                    gameRole = userRoles.get(0);
                }
            }
            if (AdvertisingUtils.isNotEmpty(gameRole)) {
                try {
                    gameRole = URLEncoder.encode(gameRole, "UTF-8");
                } catch (UnsupportedEncodingException encodingException) {
                    // UTF-8 is always supported
                }
                url += url.contains("?") ? "&" : "?";
                url += "role=" + gameRole;
            }

        }
        // Auth parameters are added last so the signature covers the token and role.
        return appendAuthParams(url);
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Call back to super to get the standard parameters
        final Map<String, Object> params = super.buildParams();
        // Add the token to the params
        if (needsAuth()) {
            // The token is kept in the field. finish() uses it to decide whether a 401 should
            // trigger re-authentication.
            token = SyncSession.getToken(prefsName);
            if (TextUtils.isEmpty(token)) {
                throw new IllegalStateException("Request (" + UrlFormatter.format(this.path) + ") needs a token but no token is set");
            }
            params.put("token", token);
        }

        if (useAuthToken) {
            params.put("auth_token", Product.getInstance().getAuthToken());
        }

        return params;
    }

    @Override
    public void execute() {
        // Ensure that we have not been waiting too long for service
        if (retryCount.getAndIncrement() >= AppConfig.getApiMaxAttempts() && !isAuthStale()) {
            // After the attempt limit, a request is failed, unless 5 minutes have passed since its
            // last execute. The counter isn't reset, so a stale request may run again.
            super.finish(false);
            return;
        }

        lastRequestTime = System.currentTimeMillis();
        final String tok = SyncSession.getToken(prefsName);
        // With no stored token, the request waits on authentication instead of being sent.
        if (needsAuth() && TextUtils.isEmpty(tok)) {
            authenticate();
        } else {
            super.execute();
        }
    }

    /**
     * Whether this request needs an auth token. Based on the security declaration,
     * it will read it and verify.
     *
     * @return Whether this request needs an auth token
     */
    protected boolean needsAuth() {
        return this.endpoint.needsAuthToken();
    }

    public ApiRequest withRole() {
        includeRole = true;
        return this;
    }

    /** What stopped the request before it was sent (an interceptor's failure); null by default. */
    public Exception getInterceptorException() {
        return null;
    }

    public static ApiRequest createWithContext(Context context, final String urlPattern) {
        return new ApiRequest(context, urlPattern);
    }

    @Override
    protected void finish(boolean success) {
        // A 401 is retried through authenticate() only when buildParams set a token that
        // completeAuth hasn't cleared since. Other failures finish normally.
        if (needsAuth() && !success && getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // If we have a cached token
            if (AdvertisingUtils.isNotEmpty(token)) {
                authenticate();
                return;
            }
        }
        super.finish(success);
    }

    protected ApiRequest(final Context context, ApiEndpoint endpoint) {
        super(context, endpoint.getUrl());
        this.endpoint = endpoint;
    }
}
