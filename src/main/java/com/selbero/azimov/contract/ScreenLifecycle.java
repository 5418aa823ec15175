package com.selbero.azimov.contract;

import android.os.Bundle;

/**
 * A screen's lifecycle observer under the names the schedule's observers use: each name is one
 * of {@link LifecycleCallbacks}' events (onCreateView = create, onSaveView = save, saveState =
 * restore, registerBus = start, onPauseView = resume, onShowView = pause, onHideView = stop,
 * onResumeView = restart, onDestroyView = destroy, canHandleBack = back).
 */
public interface ScreenLifecycle extends LifecycleCallbacks {

    void onCreateView(Bundle savedInstanceState);

    void onSaveView(Bundle outState);

    void saveState(Bundle savedInstanceState);

    void registerBus();

    void onPauseView();

    void onShowView();

    void onHideView();

    void onResumeView();

    void onDestroyView();

    boolean canHandleBack();

    @Override
    default void onCreate(Bundle savedInstanceState) {
        onCreateView(savedInstanceState);
    }

    @Override
    default void onSave(Bundle outState) {
        onSaveView(outState);
    }

    @Override
    default void onRestore(Bundle savedInstanceState) {
        saveState(savedInstanceState);
    }

    @Override
    default void onStart() {
        registerBus();
    }

    @Override
    default void onResume() {
        onPauseView();
    }

    @Override
    default void onPause() {
        onShowView();
    }

    @Override
    default void onStop() {
        onHideView();
    }

    @Override
    default void onRestart() {
        onResumeView();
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
