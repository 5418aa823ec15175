package com.selbero.azimov.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritelor.multievent.data.EventDTO;
import com.pritelor.multievent.data.EventStore;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;

import app.account.create.PasswordValue;
import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.bus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import core.product.Product;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import platform.common.events.EventProvider;

/**
 * The signed-in state and the event list: fetches the app's events from the backend into the app
 * database, and answers whether an event is selected and a user is signed in.
 */
public class AppSettings {

    /** Answer of a backend call: true or false as the call says, null when the server gave none. */
    public interface Callback {
        void onResult(Boolean result);
    }

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Drops the cached settings, so that the next use starts afresh. */
    public static synchronized void reset() {
        instance = null;
    }

    private boolean deferNavigation;

    /** Whether leaving after a sign-out waits for the caller to navigate. */
    public void setDeferNavigation(boolean deferNavigation) {
        this.deferNavigation = deferNavigation;
    }

    /** Keeps the count of unread direct messages (DirectMessageService counts them at each sync). */
    public void setUnreadCount(int count) {
        com.selbero.azimov.model.PrefsGlobal.getInstance().putInt("dm_unread_count", count);
    }

    /** Clears the unread direct messages count, as the inbox is shown. */
    public void resetUnreadCount() {
        setUnreadCount(0);
    }

    /** Records one use of a tracked screen: the count of uses kept in the prefs. */
    public void trackUsage() {
        com.selbero.azimov.model.PrefsGlobal prefs = com.selbero.azimov.model.PrefsGlobal.getInstance();
        prefs.putInt("usage_count", prefs.getInt("usage_count", 0) + 1);
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(SyncSession.getCurrentToken());
    }

    public boolean isLoggedIn() {
        return isLoggedIn(Controller.getContext());
    }

    /** Attendees can be searched by signed-in users only. */
    public boolean isAttendeeSearchAllowed() {
        return isLoggedIn();
    }

    /** True unless a search ticket filter is configured. */
    public boolean hasFullTicketAccess() {
        return app.config.AppConfig.getSearchTicketFilter() == null;
    }

    /** Hears the attendee's activation: signed in (and whether registering went through), failed, or signed out. */
    public interface AttendeeListener {
        void onDeactivated();

        void onActivationFailed();

        void onActivated(boolean registerSuccessful);
    }

    /** Hears how a sign-in started with {@link #login(androidx.fragment.app.FragmentActivity, LoginCallback)} ended. */
    public interface LoginCallback {
        void onLoginSuccess(boolean skipped);

        void onLoginCancel();

        void onLoginError();
    }

    /**
     * Starts the attendee's sign-in from the activity (see AttendeeApi); the callback (null: none,
     * as the screens that wait for the bus's sign-in event pass) hears how it ended.
     */
    public void login(androidx.fragment.app.FragmentActivity activity, LoginCallback callback) {
        AttendeeApi.getInstance().authenticate(activity, result -> {
            if (callback == null) {
                return;
            } else if (result == null) {
                callback.onLoginCancel();
            } else if (result) {
                callback.onLoginSuccess(false);
            } else {
                callback.onLoginError();
            }
        });
    }

    /**
     * Asks the backend whether the stored session token is still valid (GET v1/auth/check).
     * Answers true when the server accepts it (2xx), false when it refuses it (401, 403) or no
     * token is stored, and null when there is no connection or the server gave no answer. With
     * answerInBackground the callback runs on the network thread, for callers that go on with
     * network work there; else on the main thread.
     */
    public void checkAuth(Callback callback, boolean answerInBackground) {
        final String token = SyncSession.getToken(AppIdentity.getAppId());
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            final Boolean answer = askAuthCheck(token);
            if (answerInBackground) {
                callback.onResult(answer);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
            }
        });
    }

    private static Boolean askAuthCheck(String token) {
        if (TextUtils.isEmpty(token)) {
            return Boolean.FALSE;
        }
        if (!NetUtils.isNetworkAvailable()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ApiEndpoint.getBaseUrl() + "v1/auth/check?token="
                    + URLEncoder.encode(token, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return Boolean.TRUE;
            }
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED
                    || code == HttpURLConnection.HTTP_FORBIDDEN) {
                return Boolean.FALSE;
            }
            return null;
        } catch (IOException e) {
            Logger.warn("AppSettings", "Unable to check the session token", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Signs in with a passwordless link's user (when it names one) and one-time token, on the
     * selected event's sign-in path (see {@link #authPath()}). Answers true once the session is
     * stored, false when the server refused the link or could not be reached; on the network
     * thread.
     */
    public void login(String user, String token, BooleanCallback callback) {
        JSONObject credentials = new JSONObject();
        try {
            if (user != null) {
                credentials.put("username", user);
            }
            credentials.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        requestSession(authPath(), credentials, callback);
    }

    /**
     * Signs in with a username and password (or an external sign-in's user and token) on the
     * selected event's sign-in path. Answers true once the session is stored, false when the
     * server refused them or could not be reached; on the network thread.
     */
    public void signIn(String username, String password, BooleanCallback callback) {
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("username", username);
            credentials.put("password", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        requestSession(authPath(), credentials, callback);
    }

    /** The backend's sign-in path for the selected event: POST {version}/auth/{event_code}. */
    static String authPath() {
        return "v1/auth/" + AppIdentity.getAppId();
    }

    /** Signs the attendee out: tracks eb_logout.v1, then the attendee API clears the session (see AttendeeApi#logout). */
    public void logout() {
        core.product.Product.getInstance().get(app.analytics.AnalyticsComponent.class).create().track(new LogoutEvent(), null);
        AttendeeApi.getInstance().logout();
    }

    private volatile String signInError;

    /** The message the server gave with its last refused sign-in, or null when it gave none. */
    public String getSignInError() {
        return signInError;
    }

    /**
     * Creates the attendee's account from the create-account form (POST v1/auth/{event}/register, one
     * member per field key). When the server answers with a session token the new user is signed
     * in too. Answers true when the account was created, false when not; on the network thread.
     */
    public void createAccount(Collection<CreateAccountField> fields, BooleanCallback callback) {
        JSONObject account = new JSONObject();
        try {
            for (CreateAccountField field : fields) {
                Object value = field.getValue();
                if (value instanceof PasswordValue) {
                    value = ((PasswordValue) value).getPassword();
                }
                account.put(field.getKey(), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        requestSession(authPath() + "/register", account, callback);
    }

    /**
     * Sends the signed-in attendee's profile fields (first_name, last_name, picture_url... as read
     * from a social network or typed in the profile editor) to the backend (POST
     * v1/auth/profile?token=.., the user's session token in the query as the signed POSTs carry
     * it), with the members of extra when given. Once saved, the fields are the user's data
     * (SyncSession) and AttendeeProfileUpdatedEvent is posted. Answers true on a 2xx answer, else
     * false; on the network thread.
     */
    public void updateProfile(java.util.Map<String, String> profile, JSONObject extra, BooleanCallback callback) {
        JSONObject body = new JSONObject(profile);
        final String token;
        try {
            token = URLEncoder.encode(String.valueOf(SyncSession.getToken(AppIdentity.getAppId())), "UTF-8");
            if (extra != null) {
                for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.put(key, extra.get(key));
                }
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        requestSession("v1/auth/profile?token=" + token, body, success -> {
            if (Boolean.TRUE.equals(success)) {
                for (java.util.Map.Entry<String, String> field : profile.entrySet()) {
                    SyncSession.setUserData(field.getKey(), field.getValue());
                }
                new Handler(Looper.getMainLooper()).post(() -> EventBus.post(new AttendeeProfileUpdatedEvent()));
            }
            callback.onResult(success);
        });
    }

    /**
     * Uploads the picture as the signed-in attendee's profile picture (a multipart "picture" JPEG
     * to {@link ApiEndpoint#profile_picture}); the "picture_url" the backend answers becomes the
     * user's data and AttendeeProfileUpdatedEvent is posted. The callback (may be null) hears
     * whether it was saved, on the network thread.
     */
    public void uploadPhoto(android.graphics.Bitmap picture, BooleanCallback callback) {
        ApiRequest request = ApiRequest.create(ApiEndpoint.profile_picture);
        request.method = ServiceMethod.Method.POST;
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("picture", picture);
        request.setParams(params);
        request.setObjectResultListener((success, answer) -> {
            if (success && answer != null) {
                SyncSession.setUserData("picture_url", answer.optString("picture_url"));
                new Handler(Looper.getMainLooper()).post(() -> EventBus.post(new AttendeeProfileUpdatedEvent()));
            }
            if (callback != null) {
                callback.onResult(success);
            }
        });
        BackgroundExecutor.getNetworkExecutor().execute(request::execute);
    }

    /**
     * Posts the JSON body to the signed backend path and, on a 2xx answer, stores the session it
     * holds ("token", and "user_id" and "expires" in epoch ms when given; the user id and token as
     * the external (proxy) user; the user's "qr_code" and "roles") and tells the app that the
     * attendee signed in. The callback gets true on a 2xx answer, else false.
     */
    void requestSession(String path, JSONObject body, BooleanCallback callback) {
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            boolean success = false;
            if (NetUtils.isNetworkAvailable()) {
                HttpURLConnection connection = null;
                try {
                    connection = NetUtils.postJson(path, body);
                    int code = connection.getResponseCode();
                    signInError = null;
                    if (code >= 200 && code < 300) {
                        success = true;
                        String answer = readAll(connection.getInputStream());
                        JSONObject session = answer.isEmpty() ? new JSONObject() : new JSONObject(answer);
                        // the sign-in path answers {"data": {"user_id", "user_token"}}
                        if (session.optJSONObject("data") != null) {
                            session = session.getJSONObject("data");
                            session.put("token", session.optString("user_token"));
                        }
                        String sessionToken = session.optString("token", "");
                        if (!sessionToken.isEmpty()) {
                            SyncSession.setToken(AppIdentity.getAppId(), sessionToken,
                                    session.optLong("user_id", -1), session.optLong("expires", 0));
                            // the proxy's user, as the proxy and Okta sign-ins keep it; the user's code and roles
                            SyncSession.getExternalPrefs().putString("external_user_id", session.optString("user_id"));
                            SyncSession.getExternalPrefs().putString("external_token", sessionToken);
                            SyncSession.setPrefQrCode(AppIdentity.getAppId(), session.optString("qr_code"));
                            JSONArray roles = session.optJSONArray("roles");
                            SyncSession.getPrefs(AppIdentity.getAppId()).putString(SyncSession.PREF_SYNC_USER_ROLES,
                                    String.valueOf(roles != null ? roles : new JSONArray()));
                            new Handler(Looper.getMainLooper()).post(
                                    () -> {
                                        EventBus.post(new AttendeeApi.OnAttendeeLogin());
                                        syncAllDataOnceOpen();
                                    });
                        }
                    } else {
                        Logger.warn("AppSettings", "Sign-in refused (" + code + ")");
                        if (connection.getErrorStream() != null) {
                            String answer = readAll(connection.getErrorStream());
                            signInError = answer.startsWith("{")
                                    ? new JSONObject(answer).optString("message", null) : null;
                        }
                    }
                } catch (IOException | JSONException e) {
                    Logger.warn("AppSettings", "Unable to sign in", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            callback.onResult(success);
        });
    }

    /**
     * Posts OnAttendeeSyncAllData (the user's meetings, registrations... fetched from the proxy,
     * whose settings the event database holds); a sign-in at the start (a link handed to the
     * Loader) comes before that database is open, so it is posted once the database opens.
     */
    private static void syncAllDataOnceOpen() {
        if (com.selbero.azimov.Loader.startupComplete) {
            EventBus.post(new AttendeeApi.OnAttendeeSyncAllData());
            return;
        }
        AppIdentity.addOnDatabaseUpdateCompleteListener(new AppIdentity.OnDatabaseUpdateCompleteListener() {
            @Override
            public void onDatabaseUpdateComplete() {
                AppIdentity.removeOnDatabaseUpdateCompleteListener(this);
                new Handler(Looper.getMainLooper()).post(() -> EventBus.post(new AttendeeApi.OnAttendeeSyncAllData()));
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the user out of the backend session: removes the stored session token. */
    public void clearAuth() {
        SyncSession.clearToken(AppIdentity.getAppId());
    }

    public boolean isEventSelected() {
        return !TextUtils.isEmpty(AppIdentity.getAppId());
    }

    /**
     * Fetches the app's event list and stores it in the app database. Answers true when there
     * are events, false when the list is empty, and null when the server could not be reached.
     */
    public void fetchEvents(Context context, Callback callback) {
        final String appCode = Settings.getStringRes("app_code", R.string.app_code);
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            Boolean result;
            try {
                EventProvider provider = Product.getInstance().getService(EventProvider.class);
                EventStore store = Product.getInstance()
                        .getAppComponent(app.database.AppComponent.class).getDataStore();
                List<EventDTO> events = BuildersKt.runBlocking(Dispatchers.getIO(),
                        (scope, continuation) -> FlowKt.first(provider.observeEvents(), continuation));
                BuildersKt.runBlocking(Dispatchers.getIO(),
                        (scope, continuation) -> store.saveEvents(appCode, events, continuation));
                result = !events.isEmpty();
            } catch (Throwable e) {
                Logger.warn("AppSettings", "Unable to fetch the events", e);
                result = null;
            }
            final Boolean answer = result;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
        });
    }

    /**
     * Checks that a deep link's event exists in the fetched event list and selects it. Answers
     * true when it does, false when it doesn't, and null when the list could not be fetched.
     */
    public void verifyEvent(String eventId, String token, Callback callback) {
        fetchEvents(Controller.getContext(), fetched -> {
            if (fetched == null || eventId == null) {
                callback.onResult(fetched == null ? null : Boolean.FALSE);
                return;
            }
            BackgroundExecutor.getInstance().execute(() -> {
                EventStore store = Product.getInstance()
                        .getAppComponent(app.database.AppComponent.class).getDataStore();
                EventDTO event;
                try {
                    event = BuildersKt.runBlocking(Dispatchers.getIO(),
                            (scope, continuation) -> store.getEvent("", eventId, continuation));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    event = null;
                }
                final EventDTO found = event;
                if (found != null) {
                    Product.getInstance().getAppComponent(core.product.AppInfoProvider.class)
                            .setEventId(eventId);
                }
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(found != null));
            });
        });
    }

    /** The serial of the signed-in attendee (the session's user id), or -1 when none is signed in. */
    public long getCurrentAttendeeId() {
        return SyncSession.getUserId(AppIdentity.getAppId());
    }

    /** The signed-in attendee, or null when none is signed in. */
    public com.selbero.azimov.model.Attendee getCurrentAttendee() {
        long id = getCurrentAttendeeId();
        return id < 0 ? null : new com.selbero.azimov.model.Attendee(id);
    }

    /**
     * Connects the signed-in attendee's account with the social network, to import the profile
     * from it: the sign-in's provider for that network (LinkedIn's imports the profile), else
     * the app's own sign-in. Without such a sign-in (Okta) the callback is told false (on the
     * main thread) and the reason is logged.
     */
    public void connect(android.app.Activity activity, ConnectionType type, Callback callback) {
        AttendeeApi api = AttendeeApi.getInstance();
        if (api instanceof AttendeeApiWithLoginV2) {
            ((AttendeeApiWithLoginV2) api).authenticateOrDefault(activity, type, callback::onResult);
            return;
        }
        Logger.warn("AppSettings", "No connection to " + type + " in this app");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(Boolean.FALSE));
    }

    /** The signed-in attendee (the user id of the session), or null when nobody is signed in. */
    public com.selbero.azimov.model.DataObject getCurrentUser() {
        long userId = SyncSession.getUserId(AppIdentity.getAppId());
        return isLoggedIn() && userId != -1 ? new com.selbero.azimov.model.Attendee(userId) : null;
    }

    /** True when the attendee may post to the private social network: a user is signed in. */
    public boolean canPost() {
        return isLoggedIn();
    }

    /** The signed-in attendee's name (see Attendee#name), or "" when nobody is signed in. */
    public String getUserName() {
        com.selbero.azimov.model.Attendee attendee = getCurrentAttendee();
        return attendee == null ? "" : attendee.name();
    }

    /** True when the attendee's own data is synced with the backend: a user is signed in. */
    public boolean isSyncEnabled() {
        return isLoggedIn();
    }

    /** Posted on the event bus when an attendee has signed in. */
    public static class AttendeeLoginEvent {
    }

    /** Posted on the event bus when the attendees' data is ready to be listed. */
    public static class AttendeeDbReadyEvent {
    }

    /** True when the signed-in attendee has left the attendee list (the settings' privacy switch off). */
    public boolean isOptedOut() {
        return SyncSession.isAttendeeListOptedOut();
    }

    /** Joins (false) or leaves (true) the attendee list. */
    public void setOptedOut(boolean optedOut) {
        SyncSession.setAttendeeListOptOut(optedOut);
    }

    /** Joins the attendee list; the callback gets true when done (the caller stores the choice). */
    public void optIn(BooleanCallback callback) {
        callback.onResult(isLoggedIn());
    }

    /** Leaves the attendee list; the callback gets true when done (the caller stores the choice). */
    public void optOut(Context context, BooleanCallback callback) {
        callback.onResult(isLoggedIn(context));
    }

    /** Posted on the event bus after the attendee list choice was changed. */
    public static class OptInChangedEvent {
    }

    /** True while the signed-in attendee is shown in the attendee list (not opted out). */
    public boolean isProfileVisible() {
        return !isOptedOut();
    }

    /** True when the attendee must opt in before seeing the attendee lists. */
    public boolean requiresOptIn() {
        return isOptedOut();
    }

    /**
     * Asks the signed-in attendee to join the attendee list; joining clears the opt-out. The
     * callback hears true when the attendee joined, false when not.
     */
    public void requestOptIn(android.app.Activity activity, Callback callback) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(R.string.attendee_opt_in_message)
                .setPositiveButton(R.string.attendee_opt_in_join, (dialog, which) -> {
                    setOptedOut(false);
                    callback.onResult(Boolean.TRUE);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(Boolean.FALSE))
                .show();
    }

    /**
     * Checks the signed-in session with the backend again (see {@link #checkAuth}); a session
     * the server refuses is signed out.
     */
    public void refresh() {
        if (isLoggedIn()) {
            checkAuth(accepted -> {
                if (Boolean.FALSE.equals(accepted)) {
                    logout();
                }
            }, false);
        }
    }

    /** True when attendees tag their interests (CONFIG_attendee_tagging_enabled). */
    public boolean isTaggingEnabled() {
        return Settings.getBoolean2("CONFIG_attendee_tagging_enabled", false);
    }

    /** True when the attendees can be listed: the event database, which holds them, is open. */
    public boolean isAttendeeDbReady() {
        return com.selbero.azimov.model.AppContext.getDatabase() != null;
    }

    /** True when the event asks attendees to link their badge first (CONFIG_attendee_badge_link_required) and none is linked. */
    public boolean needsBadgeLink() {
        return Settings.getBoolean2("CONFIG_attendee_badge_link_required", false)
                && TextUtils.isEmpty(Settings.getStringOr("attendee_badge_code", null));
    }

    /**
     * Links the attendee's badge: opens the badge scanner (/badge_scanner). Once the window that
     * asked starts again (before its screens resume), the code read is kept as
     * "attendee_badge_code" in Settings' value cache, where needsBadgeLink reads it first (for as
     * long as the app runs); after the scanner's "Type the code
     * instead" the code is asked in a dialog. The callback hears true when a badge was linked,
     * false when the scanner closed without a code or an empty one was typed.
     */
    public void linkBadge(android.app.Activity activity, Callback callback) {
        ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().addObserver(new androidx.lifecycle.LifecycleEventObserver() {
            private boolean away;

            @Override
            public void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                    away = true;
                } else if (away && event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                    source.getLifecycle().removeObserver(this);
                    com.selbero.azimov.model.AppPreferences prefs = com.selbero.azimov.model.AppPreferences.getDefault();
                    String code = prefs.getString("pref_scanner_code", "");
                    prefs.remove("pref_scanner_code");
                    if (!prefs.getBoolean("badge_scanner_enter_manual", false)) {
                        keep(code);
                        return;
                    }
                    prefs.remove("badge_scanner_enter_manual");
                    final android.widget.EditText input = new android.widget.EditText(activity);
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.btn_link_badge)
                            .setView(input)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> keep(input.getText().toString()))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(Boolean.FALSE))
                            .show();
                }
            }

            /** An empty code links nothing, as the scanner takes none. */
            private void keep(String code) {
                boolean linked = !code.trim().isEmpty();
                if (linked) {
                    com.selbero.azimov.model.KeyValueCache.getInstance().putString(Settings.buildKey("attendee_badge_code", null), code.trim());
                }
                callback.onResult(linked);
            }
        });
        EventBus.post(new com.selbero.azimov.analytics.MessageArguments("/badge_scanner"));
    }

    /** True while a scanned code waits in "pref_scanner_code" for its caller: the scanner dialog that gave it closes. */
    public boolean shouldDismissScanner() {
        return com.selbero.azimov.model.AppPreferences.getDefault().contains("pref_scanner_code");
    }

    /** Posted on the event bus when one of the attendee's badges is activated. */
    public static class BadgeActivatedEvent {
    }

    /** Posted on the event bus when the attendee's profile has been saved. */
    public static class AttendeeProfileUpdatedEvent {
    }
}
