package com.selbero.azimov.contract;

/**
 * Lifecycle callbacks plus a refresh trigger and an isRefreshing query.
 */
public interface RefreshableLifecycle extends LifecycleCallbacks {
    void refresh();
    boolean isRefreshing();
}
