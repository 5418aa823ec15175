package com.selbero.azimov.social;

import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.AttendeeApi;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;
import core.Component;

/**
 * The friends feature ("share my schedule"): on when the event enables it and an attendee is
 * signed in; tells its listeners when the signed-in state changes.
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

    /** True when the event shares schedules between friends and an attendee is signed in. */
    public boolean isEnabled() {
        return AppConfig.getEnableShareMySchedule() && AppSettings.getInstance().isLoggedIn();
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        boolean enabled = isEnabled();
        for (StateListener listener : listeners) {
            listener.onStateChanged(enabled, "login");
        }
    }
}
