package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncSession;

import core.product.AppInfoProvider;
import core.product.Product;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Who the running app is: the selected event, whose id names its database, prefs and session.
 */
public final class AppIdentity {

    private static final String PREF_CACHED_FILES_COPIED = "AppIdentity.PREF_CACHED_FILES_COPIED";

    private AppIdentity() {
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
}
