package com.selbero.azimov.contract;

import android.os.Bundle;

public interface LifecycleCallbacks {

    void onCreate(Bundle savedInstanceState);

    default void onStart() {
    }

    default void onRestore(Bundle savedInstanceState) {
    }

    default void onSave(Bundle outState) {
    }

    void onStop();

    void onDestroy();

    default boolean onBackPressed() {
        return false;
    }

    default boolean isBusy() {
        return false;
    }

    void onResume();

    void onPause();

    default void onRestart() {
    }

    /**
     * Constant names are lowercase. Renaming one changes the string that name() returns.
     */
    enum LifecycleEvent {
        create, restore, save, stop, start, restart, back, resume, pause, destroy;
    }

    /** The host is about to build or rebuild its content with these arguments. */
    default void onPrepareState(Bundle args) {
    }

    /** The host saves its state into the bundle. */
    default void onSaveState(Bundle outState) {
    }

    /** The host asks for pending edits to be stored now (e.g. before it is left). */
    default void onFlushChanges() {
    }

    /** The host activity has finished its own onCreate. */
    default void onActivityCreated(Bundle savedInstanceState) {
    }

    /** Same moment as {@link #onSave}, under the fragment's name. */
    default void onSaveInstanceState(Bundle outState) {
    }

    /** Starts listening to the event bus while the host is shown. */
    default void register() {
    }

    /** Stops listening to the event bus. */
    default void unregister() {
    }
}
