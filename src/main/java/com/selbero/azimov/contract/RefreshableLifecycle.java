package com.selbero.azimov.contract;

import android.os.Bundle;

/**
 * Lifecycle callbacks plus a refresh trigger and an isRefreshing query.
 */
public interface RefreshableLifecycle extends LifecycleCallbacks {
    void refresh();
    boolean isRefreshing();

    // A screen's media player (PlayerController) under the names it gives the lifecycle's events.

    void registerBus();

    void unregisterBus();

    void stopPlayback();

    boolean isPlaying();

    void pausePlayback();

    void restoreState(Bundle state);

    boolean canHandleBack();

    void saveState(Bundle outState);

    void onResumeView();

    void onSaveView(Bundle outState);

    void onPauseView();

    void onDestroyView();

    @Override
    default void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    default void onStart() {
        registerBus();
    }

    @Override
    default void onStop() {
        unregisterBus();
    }

    @Override
    default void onResume() {
        onResumeView();
    }

    @Override
    default void onPause() {
        onPauseView();
    }

    @Override
    default void onSave(Bundle outState) {
        onSaveView(outState);
    }

    @Override
    default void onSaveState(Bundle outState) {
        saveState(outState);
    }

    @Override
    default void onDestroy() {
        onDestroyView();
    }

    @Override
    default boolean onBackPressed() {
        return canHandleBack();
    }
}
