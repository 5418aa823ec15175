package com.selbero.azimov.services;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The venues' map downloads and syncs, by download key (a venue's serial, see
 * ThumbnailUrls.getVenueKey), and the listeners told of their progress.
 */
public class DownloadManager {

    /** Told of the downloads' progress. */
    public interface Listener {
        void onSyncProgress(String key, int percent);

        /** queued: the downloads waiting; percent: the running one's progress. */
        void onTotalProgress(int queued, int percent);

        void onDownloadProgress(String key, int percent);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    /** The keys being downloaded. */
    private static final Set<String> downloading = ConcurrentHashMap.newKeySet();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static boolean isDownloading(String key) {
        return key != null && downloading.contains(key);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
