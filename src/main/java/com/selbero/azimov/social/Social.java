package com.selbero.azimov.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.contract.BooleanStringCallback;
import com.selbero.azimov.exceptions.FacebookLoginRequiredException;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.services.FacebookApi;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.message.Snackbars;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;
import app.config.ErrorMessages;
import app.core.domain.events.ShareMySchedule;
import core.Component;

/**
 * The friends feature ("share my schedule", also named schedule sharing): on when the event
 * enables it, an attendee is signed in and the attendee shares their schedule. Activating and
 * leaving turn the sharing on and off at the backend; an invitation (by e-mail) makes a friend;
 * a sync keeps the friends who share too, with their schedules, in the user database
 * ({@link SocialDataProvider}). Tells its listeners when the state changes.
 */
public class Social implements Component {

    /** Told when the feature's state changes: whether it is on now, and why. */
    public interface StateListener {
        void onStateChanged(boolean enabled, String message);
    }

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public Social() {
        EventBus.register(this);
    }

    @Override
    public void initialize() {
    }

    /** True when the event shares schedules between friends, an attendee is signed in and shares theirs. */
    public boolean isEnabled() {
        return AppConfig.getEnableShareMySchedule() && AppSettings.getInstance().isLoggedIn()
                && SyncSession.isShareScheduleEnabled();
    }

    /** Whether the friends list offers to stop sharing: while sharing is on. */
    public boolean isToggleEnabled() {
        return isEnabled();
    }

    /** The service the schedule is shared through: the app. */
    public String getServiceName() {
        return Controller.getContext().getString(R.string.app_name);
    }

    /** The text that tells whom the schedule is shared with. */
    public String getStatus() {
        return Controller.getContext().getString(R.string.share_my_sched_status);
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        notifyListeners("login");
    }

    /** Turns the sharing on at the backend; the callback gets the result and the error to show. */
    public void activate(BooleanStringCallback callback) {
        change(ApiEndpoint.friends_activate, true, callback);
    }

    /** Turns the sharing off at the backend and drops the kept friends. */
    public void leave(BooleanStringCallback callback) {
        change(ApiEndpoint.friends_leave, false, callback);
    }

    /** Fetches whether the user shares and the friends who share, with their schedules, into the user database. */
    public void sync(BooleanStringCallback callback) {
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            JSONObject answer = MessageService.call(ApiEndpoint.friends, null, "event_id", AppIdentity.getAppId());
            JSONObject data = answer != null ? answer.optJSONObject("data") : null;
            boolean stored = false;
            if (data != null) {
                try {
                    SocialDataProvider.getInstance().storeFriends(data.optJSONArray("friends"));
                    stored = true;
                } catch (JSONException | RuntimeException e) {
                    Logger.warn("Social", "Unable to keep the friends", e);
                }
                final boolean active = data.optBoolean("active");
                if (setActive(active)) {
                    AdvertisingUtils.runOnUiThread(() -> EventBus.post(new ShareMySchedule.StatusChangedEvent(active)));
                }
            }
            callback.onResult(stored, null);
        });
    }

    /** Asks for a friend's e-mail address and invites the friend to share schedules. */
    public void invite(Activity activity) {
        final EditText email = new EditText(activity);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint(R.string.share_my_sched_invite_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bottom_invite_friends)
                .setView(email)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    final String address = email.getText().toString();
                    BackgroundExecutor.getNetworkExecutor().execute(() -> {
                        JSONObject answer;
                        try {
                            answer = MessageService.call(ApiEndpoint.friends_invite, new JSONObject().put("email", address));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        final boolean invited = answer != null;
                        AdvertisingUtils.runOnUiThread(() -> {
                            if (invited) {
                                EventBus.post(new ShareMySchedule.StatusChangedEvent(isEnabled()));
                            } else {
                                Snackbars.appDefault().setTextResource(R.string.generic_error_message).show();
                            }
                        });
                    });
                })
                .show();
    }

    /**
     * Posts the schedule sharing to Facebook (FacebookApi's share of the sharing's title and
     * text), signing in to Facebook first when it asks to. The callback hears true once shared,
     * false when the sign-in failed, null when it was cancelled.
     */
    public void post(Activity activity, BooleanCallback callback) {
        try {
            share();
            callback.onResult(Boolean.TRUE);
        } catch (FacebookLoginRequiredException e) {
            FacebookApi.getSharedInstance().login(activity, loggedIn -> {
                if (!Boolean.TRUE.equals(loggedIn)) {
                    callback.onResult(loggedIn);
                    return;
                }
                try {
                    share();
                    callback.onResult(Boolean.TRUE);
                } catch (FacebookLoginRequiredException e1) {
                    Logger.log("Social", "Facebook error", e1);
                    callback.onResult(Boolean.FALSE);
                }
            });
        }
    }

    private void share() throws FacebookLoginRequiredException {
        String service = getServiceName();
        FacebookApi.getSharedInstance().share(ErrorMessages.getActivateTitle(service), AppConfig.getSharedUrl(),
                ErrorMessages.getActivateSubtitle(service), DataObject.getAppPictureUrl(Controller.getContext()));
    }

    private void change(ApiEndpoint endpoint, boolean active, BooleanStringCallback callback) {
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            JSONObject answer = MessageService.call(endpoint, new JSONObject());
            if (answer != null) {
                if (!active) {
                    try {
                        SocialDataProvider.getInstance().storeFriends(null);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                setActive(active);
                callback.onResult(true, null);
            } else {
                callback.onResult(false, Controller.getContext().getString(R.string.generic_error_message));
            }
        });
    }

    /** Keeps whether the user shares; answers whether that changed, which is told to the listeners. */
    private boolean setActive(boolean active) {
        if (active == SyncSession.isShareScheduleEnabled()) {
            return false;
        }
        SyncSession.setShareScheduleEnabled(active);
        notifyListeners(active ? "activated" : "left");
        return true;
    }

    private void notifyListeners(String why) {
        boolean enabled = isEnabled();
        for (StateListener listener : listeners) {
            listener.onStateChanged(enabled, why);
        }
    }
}
