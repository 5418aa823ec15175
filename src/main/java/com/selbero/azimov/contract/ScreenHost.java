package com.selbero.azimov.contract;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.objecttype.ScreenType;

public interface ScreenHost {

    ScreenType getScreenType();

    void setScreenType(ScreenType screenType);

    MessageArguments getNavigation();

    boolean isVisible();

    Context getContext();

    Context getAppContext();

    boolean isBusy();

    CharSequence getTitle();

    androidx.fragment.app.FragmentActivity getActivity();

    /**
     * Deprecated accessor. The other members already cover screen type, arguments, context,
     * visibility and title.
     */
    @Deprecated
    Fragment getOwnerFragment();
}
