/*
 * Singleton function object: it casts its argument to InterstitialPage, passes it to
 * InterstitialFragment.creditScreen and returns that same page.
 */
package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

public final class ProfileUpdateAction implements Function1 {
    public static final ProfileUpdateAction INSTANCE = new ProfileUpdateAction();

    private ProfileUpdateAction() {}

    @Override
    public final Object invoke(Object obj) {
        InterstitialPage it = (InterstitialPage)obj;
        InterstitialFragment.creditScreen(it);
        return it;
    }
}
