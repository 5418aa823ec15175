package com.selbero.azimov.services;

/** Sends what the attendee wrote on the device to the backend: the private social network's posts and comments. */
public final class SyncService {

    private static final SyncService INSTANCE = new SyncService();

    public static SyncService getInstance() {
        return INSTANCE;
    }

    /** Sends them in the background, then fetches the posts again (see MessageService#refresh). */
    public void requestSync() {
        MessageService.getInstance().refresh();
    }
}
