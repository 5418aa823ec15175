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

    /**
     * @return the role a user needs to see the screen's restricted content (the navigation's
     * "permission" parameter), or null or empty when anyone may
     */
    default String getRequiredPermission() {
        MessageArguments navigation = getNavigation();
        return navigation != null ? navigation.getParameter("permission") : null;
    }

    /**
     * Offers the back press to the screen.
     *
     * @return true if the screen consumed it; by default it does not
     */
    default boolean onBackPressed() {
        return false;
    }

    /**
     * @return the fragment the main window shows in its end drawer while this screen is current
     * (the screen's owner fragment, such as the schedule's filters), or null for none (the drawer
     * is cleared)
     */
    default Fragment getEndDrawerFragment() {
        return getOwnerFragment();
    }
}
