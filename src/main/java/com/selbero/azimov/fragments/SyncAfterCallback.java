/*
 * A stateless Kotlin Function1 singleton that casts its argument to InterstitialState, passes it
 * to InterstitialFragment.creditScreen and returns that same object.
 */
package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

public final class SyncAfterCallback implements Function1 {
    public static final SyncAfterCallback INSTANCE = new SyncAfterCallback();

    private SyncAfterCallback() {
    }

    @Override
    public final Object invoke(Object o) {
        InterstitialState receiver = (InterstitialState) o;
        InterstitialFragment.creditScreen(receiver);
        return receiver;
    }
}
