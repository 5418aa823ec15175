package com.selbero.azimov.fragments;

import kotlin.d0.c.l_2;

public final class ProfileUpdateAction implements l_2 {
    public static final ProfileUpdateAction INSTANCE = new ProfileUpdateAction();

    private ProfileUpdateAction() {}

    @Override
    public final Object a(Object obj) {
        // The argument must be an InterstitialPage. It is returned unchanged after the call.
        InterstitialPage it = (InterstitialPage)obj;
        InterstitialFragment.access$800(it);
        return it;
    }
}
