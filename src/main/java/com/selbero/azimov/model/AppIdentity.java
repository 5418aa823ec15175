package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncSession;

import core.product.AppInfoProvider;
import core.product.Product;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who the running app is: the selected event, whose id names its database, prefs and session.
 */
public final class AppIdentity {

    private static final String PREF_CACHED_FILES_COPIED = "AppIdentity.PREF_CACHED_FILES_COPIED";

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private static final List<OnDatabaseUpdateCompleteListener> databaseListeners = new CopyOnWriteArrayList<>();

    private static Disposable identityWatch;

    private AppIdentity() {
    }

    /** Told when the selected event changes. */
    public interface Listener {
        void update();
    }

    /** Told each time the selected event's database has been opened afresh. */
    public interface OnDatabaseUpdateCompleteListener {
        void onDatabaseUpdateComplete();
    }

    public static void addOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        databaseListeners.add(listener);
    }

    public static void removeOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        databaseListeners.remove(listener);
    }

    /** Tells the database listeners that the event database is open (AppContext.openDatabase). */
    static void notifyDatabaseUpdateComplete() {
        for (OnDatabaseUpdateCompleteListener each : databaseListeners) {
            each.onDatabaseUpdateComplete();
        }
    }

    /**
     * The listener's update() runs on each later change of the selected event (not for the one
     * selected now), on the thread that changed it.
     */
    public static synchronized void addListener(Listener listener) {
        listeners.add(listener);
        if (identityWatch == null) {
            AppInfoProvider provider = Product.getInstance().getAppComponent(AppInfoProvider.class);
            final String[] current = {provider.getEventId()};
            identityWatch = provider.appInfo().subscribe(info -> {
                if (!TextUtils.equals(info.getEventId(), current[0])) {
                    current[0] = info.getEventId();
                    for (Listener each : listeners) {
                        each.update();
                    }
                }
            });
        }
    }

    /** The selected event's id, or null when none is selected. */
    public static String getAppId() {
        return Product.getInstance().getAppComponent(AppInfoProvider.class).getEventId();
    }

    /** The selected event's name, or "" when none is selected or it has no title. */
    public static String getPidName() {
        com.pritelor.multievent.data.EventDTO event =
                Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEvent();
        return event != null && event.getTitle() != null ? event.getTitle() : "";
    }

    public static String getIdentity() {
        return getAppId();
    }

    public static String getCurrentId() {
        return getAppId();
    }

    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    /** Tells the listener whether the selected event's database is already on the device. */
    public static void checkDatabase(Context context, AppContext.DatabaseListener listener) {
        listener.onDatabaseAvailabilityChecked(AppContext.isDatabaseReady(AppContext.getDatabaseFile()));
    }

    /** Forgets the selected event and the signed-in user of it. */
    public static void clearSession() {
        SyncSession.clearSession(Controller.getContext());
        Product.getInstance().getAppComponent(AppInfoProvider.class).setEventId(null);
        reset();
    }

    /** Drops what was cached for the current identity, so that it is read again. */
    public static void reset() {
        KeyValueCache.getInstance().clear();
        AppSettings.reset();
    }

    public static boolean isCacheCopyNeeded() {
        return !PrefsGlobal.getInstance().getBoolean(PREF_CACHED_FILES_COPIED, false);
    }

    public static void markCachedFilesCopied() {
        PrefsGlobal.getInstance().putBoolean(PREF_CACHED_FILES_COPIED, true);
    }

    /** The folder the app keeps its own files in (the app's private files folder). */
    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
