/*
 * Holds the screen's activity weakly and ties settings, account and sync work to the view
 * lifecycle. When the view pauses, it refreshes and attaches AppSettings if they are active, syncs
 * accounts if they are enabled and starts SyncManager; when the view is shown, it only reattaches
 * AppSettings. A PendingAction handled by onLogin starts an AppSettings login with the activity,
 * and FilterLoginCallback performs the action once the login reports back. Each step that needs
 * the activity returns quietly once it has been collected.
 */
package com.selbero.azimov.panel;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.d_2;

import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.ScreenLifecycle;
import com.selbero.azimov.events.PendingAction;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.accounts.Accounts;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncManager;

import java.lang.ref.WeakReference;

public class ScheduleLifecycle implements ScreenLifecycle {

    /**
     * Weak, so this object does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;

    public ScheduleLifecycle(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The action runs whatever the login result is.
     */
    static void onLoginResult(PendingAction action, Boolean result) {
        action.perform();
    }

    @Override
    public void registerBus() {
        EventBus.BUS.b(this);
    }

    @Override
    public void onPauseView() {
        final Activity current = activityRef.get();
        if (current == null) {
            return;
        }
        if (AppSettings.getInstance().isActive()) {
            AppSettings.getInstance().refresh();
            AppSettings.getInstance().attach(current);
        }

        if (Accounts.isEnabled()) Accounts.sync();
        SyncManager.getInstance().start();
    }

    @Override
    public void onHideView() {
        EventBus.BUS.c(this);
    }

    @Override
    public void onShowView() {
        if (AppSettings.getInstance().isActive()) {
            final Activity current = activityRef.get();
            if (current == null) {
                return;
            }
            AppSettings.getInstance().attach(current);
        }
    }

    @g.h.a.h_2
    public void onLogin(PendingAction action) {
        Activity host = activityRef.get();
        if (host == null) {
            return;
        }
        AppSettings.getInstance()
                .login((d_2) host, new FilterLoginCallback(action));
    }

    @Override
    public void onCreateView(Bundle bundle) {
        EventBus.BUS.b(this);
    }

    /**
     * The other lifecycle calls defer to LifecycleDispatcher.
     */
    @Override
    public boolean canHandleBack() {
        return LifecycleDispatcher.canHandleBack(this);
    }

    @Override
    public void saveState(Bundle bundle) {
        LifecycleDispatcher.saveState(this, bundle);
    }

    @Override
    public void onResumeView() {
        LifecycleDispatcher.onResumeView(this);
    }

    @Override
    public void onSaveView(Bundle bundle) {
        LifecycleDispatcher.onSaveView(this, bundle);
    }

    @Override
    public void onDestroyView() {
        LifecycleDispatcher.onDestroyView(this);
    }
}
