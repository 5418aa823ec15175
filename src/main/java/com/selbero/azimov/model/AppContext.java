package com.selbero.azimov.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.events.TimeRange;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected event's database: where its file lives, its download from the backend, and the
 * open database that the rest of the app reads through {@link #getConfigStore()}.
 */
public final class AppContext {

    /** Hears how the event database's check, download and opening go. */
    public interface DatabaseListener {
        void onDatabaseAvailabilityChecked(boolean available);

        void onDatabaseReady();

        void onDatabaseError(String errorMessage);

        void onRetryRequired();

        void onDownloadProgress(int progress);

        void onNetworkDownload(String message);
    }

    private static final List<DatabaseListener> listeners = new CopyOnWriteArrayList<>();

    private static volatile ConfigStore configStore;

    private AppContext() {
    }

    public static Context getContext() {
        return Controller.getContext();
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    /** The open event database, or null when none is open. */
    public static SQLiteDatabase getDatabase() {
        ConfigStore store = configStore;
        return store != null ? store.getDatabase() : null;
    }

    /** Opens a link in the app that handles it. */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AppContext", "Nothing opens " + url);
        }
    }

    /** Gets the app ready for the selected event: its settings and cached values start afresh. */
    public static void prepareApp() {
        KeyValueCache.getInstance().clear();
        Settings.reload();
    }

    /** The selected event's database file. */
    public static File getDatabaseFile() {
        return getContext().getDatabasePath("event_" + AppIdentity.getAppId() + ".db");
    }

    public static boolean isDatabaseReady(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static void removeListener(DatabaseListener listener) {
        listeners.remove(listener);
    }

    public static void checkDatabaseAvailable(Context context, DatabaseListener listener) {
        checkDatabaseAvailable(context, listener, false);
    }

    /**
     * Downloads the selected event's database unless it is on the device already (or force is
     * set). The listener hears the progress, then that the database is ready, that the download
     * must be retried (no connection), or the error.
     */
    public static void checkDatabaseAvailable(Context context, DatabaseListener listener, boolean force) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        final File file = getDatabaseFile();
        if (!force && isDatabaseReady(file)) {
            listener.onDatabaseReady();
            return;
        }
        BackgroundExecutor.getNetworkExecutor().execute(() -> download(file, listener));
    }

    private static void download(File file, DatabaseListener listener) {
        File partial = new File(file.getPath() + ".part");
        try {
            URL url = new URL(ApiEndpoint.getBaseUrl() + "v1/events/" + AppIdentity.getAppId() + "/database");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    listener.onDatabaseError(getContext().getString(R.string.error_unable_to_open_database));
                    return;
                }
                file.getParentFile().mkdirs();
                long total = connection.getContentLengthLong();
                long read = 0;
                byte[] buffer = new byte[16384];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            listener.onDownloadProgress((int) (read * 100 / total));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                throw new IOException("Unable to store " + file);
            }
            listener.onDatabaseReady();
        } catch (ConnectException | UnknownHostException | java.net.SocketTimeoutException e) {
            Logger.warn("AppContext", "No connection for the event database", e);
            partial.delete();
            listener.onRetryRequired();
        } catch (IOException e) {
            Logger.error("AppContext", "Event database download failed", e);
            partial.delete();
            listener.onDatabaseError(getContext().getString(R.string.error_unable_to_open_database));
        }
    }

    /**
     * Opens the selected event's database, points the settings at it and posts a
     * {@link TimeRange} on the bus once it is open.
     */
    public static boolean openDatabase(Context context) {
        File file = getDatabaseFile();
        if (!isDatabaseReady(file)) {
            return false;
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, file.getName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // the database comes from the backend with its tables
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ConfigStore previous = configStore;
        configStore = new ConfigStore(helper.getWritableDatabase(""));
        Settings.initDatabase(context);
        EventBus.post(new TimeRange());
        AppIdentity.notifyDatabaseUpdateComplete();
        // closed once the settings and the database's listeners hold the new one
        if (previous != null && previous.getDatabase() != null) {
            previous.getDatabase().close();
        }
        return true;
    }
}
