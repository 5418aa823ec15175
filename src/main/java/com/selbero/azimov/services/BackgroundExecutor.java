package com.selbero.azimov.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: one pool for local work and one for network calls.
 */
public final class BackgroundExecutor {

    private static final ExecutorService WORK = Executors.newCachedThreadPool();

    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4);

    private BackgroundExecutor() {
    }

    public static ExecutorService getInstance() {
        return WORK;
    }

    public static ExecutorService getNetworkExecutor() {
        return NETWORK;
    }

    private static final ExecutorService DATABASE = Executors.newSingleThreadExecutor();

    /** The thread for database reads and writes off the main thread, one task at a time. */
    public static ExecutorService getDatabase() {
        return DATABASE;
    }
}
