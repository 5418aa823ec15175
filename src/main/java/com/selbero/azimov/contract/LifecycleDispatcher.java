/*
 * Static lifecycle handlers that each take a LifecycleCallbacks target and do nothing with it. The
 * first group holds the base handlers. Every later method forwards to one of them under a name
 * some caller uses, so every call path ends in a no-op. Back-press queries always return false, so
 * a back press is never consumed here and callers fall through to their own handling. Bundles
 * passed in are neither read nor written, and because no argument is dereferenced, null arguments
 * cause no exception.
 */
package com.selbero.azimov.contract;

import android.os.Bundle;

/**
 * No-op lifecycle handlers.
 */
public final class LifecycleDispatcher {

    public static void onCreate(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) {
    }

    /**
     * Returns false without touching the argument. A caller that treats true as "consumed"
     * therefore always goes on with its own back handling.
     */
    public static boolean onBackPressed(final LifecycleCallbacks callbacks) {
        return false;
    }

    public static void onStart(final LifecycleCallbacks callbacks) {
    }

    public static void onRestore(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) {
    }

    public static void onResume(final LifecycleCallbacks callbacks) {
    }

    public static void onSave(final LifecycleCallbacks callbacks, final Bundle outState) {
    }

    /** Same as {@link #onSave}. */
    public static void onSaveInstanceState(final LifecycleCallbacks callbacks, final Bundle outState) {
        // Forwards to onSave, so nothing is written to outState.
        onSave(callbacks, outState);
    }

    /** Same as {@link #onRestore}. */
    public static void onRestoreInstanceState(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) {
        // Forwards to onRestore, so nothing is read from the bundle.
        onRestore(callbacks, savedInstanceState);
    }

    public static void onPause(final LifecycleCallbacks callbacks) {
    }

    public static void onStop(final LifecycleCallbacks callbacks) {
    }

    public static void onRestart(final LifecycleCallbacks callbacks) {
    }

    public static void onDestroy(final LifecycleCallbacks callbacks) {
    }

    // The same handlers under the names the details sections call them by.

    public static void dispatchCreate(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) { onCreate(callbacks, savedInstanceState); }

    /**
     * Like the other dispatch methods, a thin alias whose only step is the matching base handler.
     */
    public static void dispatchStart(final LifecycleCallbacks callbacks) { onStart(callbacks); }

    public static void dispatchResume(final LifecycleCallbacks callbacks) { onResume(callbacks); }

    public static void dispatchPause(final LifecycleCallbacks callbacks) { onPause(callbacks); }

    public static void dispatchStop(final LifecycleCallbacks callbacks) { onStop(callbacks); }

    public static void dispatchDestroy(final LifecycleCallbacks callbacks) { onDestroy(callbacks); }

    /** Same as {@link #onSave}. */
    public static void dispatchSaveState(final LifecycleCallbacks callbacks, final Bundle outState) { onSave(callbacks, outState); }

    /** Same as {@link #onRestore}. */
    public static void dispatchPrepareState(final LifecycleCallbacks callbacks, final Bundle args) { onRestore(callbacks, args); }

    /** Always false: no work is pending in the handlers. */
    public static boolean dispatchIsBusy(final LifecycleCallbacks callbacks) { return false; }

    /**
     * Not an alias: an empty body of its own.
     */
    public static void onActivityCreated(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) { }

    // The same no-op handlers for the observers that take ScreenLifecycle's names.

    public static boolean canHandleBack(final LifecycleCallbacks callbacks) { return onBackPressed(callbacks); }

    /**
     * Ends in an empty body, so the bundle is left untouched.
     */
    public static void saveState(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) { onRestore(callbacks, savedInstanceState); }

    public static void onSaveView(final LifecycleCallbacks callbacks, final Bundle outState) { onSave(callbacks, outState); }

    /**
     * Reaches onRestart, which does nothing.
     */
    public static void onResumeView(final LifecycleCallbacks callbacks) { onRestart(callbacks); }

    /**
     * Reaches onStart, which does nothing; no listener is set up.
     */
    public static void registerBus(final LifecycleCallbacks callbacks) { onStart(callbacks); }

    public static void onDestroyView(final LifecycleCallbacks callbacks) { onDestroy(callbacks); }

    // The same no-op handlers under the names the media player (panel.PlayerController) calls.

    public static void dispatchRestoreState(final LifecycleCallbacks callbacks, final Bundle savedInstanceState) { onRestore(callbacks, savedInstanceState); }

    /**
     * Always false by way of onBackPressed.
     */
    public static boolean dispatchCanHandleBack(final LifecycleCallbacks callbacks) { return onBackPressed(callbacks); }

    public static void dispatchSaveView(final LifecycleCallbacks callbacks, final Bundle outState) { onSave(callbacks, outState); }

    /**
     * Reaches onDestroy, which does nothing.
     */
    public static void dispatchDestroyView(final LifecycleCallbacks callbacks) { onDestroy(callbacks); }
}
