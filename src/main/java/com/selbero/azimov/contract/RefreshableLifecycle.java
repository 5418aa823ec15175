package com.selbero.azimov.contract;

import android.os.Bundle;

/**
 * Lifecycle callbacks plus a refresh trigger and an isRefreshing query. A screen's media player
 * (panel.PlayerController) is one: it takes the lifecycle under its own names (registerBus = start,
 * unregisterBus = stop, onResumeView = resume, onPauseView = pause, saveState = save,
 * restoreState = restore, canHandleBack = back, onDestroyView = destroy) and its host can stop,
 * pause and query the playback.
 */
public interface RefreshableLifecycle extends LifecycleCallbacks {
    default void refresh() {
    }

    default boolean isRefreshing() {
        return false;
    }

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
        saveState(outState);
    }

    @Override
    default void onRestore(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    default boolean onBackPressed() {
        return canHandleBack();
    }

    @Override
    default void onDestroy() {
        onDestroyView();
    }
}
