/*
 * Base fragment that gives ScreenHost screens default answers (independent screen type, never
 * busy, no owner fragment) and builds their navigation data from a Uri stored under the
 * "navigation" argument. Event bus registration is opt-in through two hooks: isTrackingEnabled
 * keeps the fragment registered from onActivityCreated until onDestroyView, and isAnalyticsEnabled
 * registers it only between onResume and onPause. Subclasses may also request a themed background,
 * and they restore saved state in restoreState, which runs before the tracking registration.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.Logger;

public abstract class BaseAnalyticsFragment extends Fragment implements ScreenHost {

    public BaseAnalyticsFragment() {
        new Handler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in onActivityCreated. An IllegalArgumentException from the
        // bus is logged rather than thrown, so the rest of the view teardown still completes.
        if (isTrackingEnabled()) {
            try {
                EventBus.getInstance().unregister(this);
            } catch (IllegalArgumentException e) {
                Logger.logError(this, "onDestroyView", e);
            }
        }
    }

    @Override
    public Context getAppContext() {
        // When the fragment is not attached to an activity, this falls back to the application
        // context held by Controller.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        } else {
            return Controller.getApplication().getApplicationContext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Registration under this hook lasts only while the fragment is resumed, and onResume
        // registers again on every return to the foreground.
        if (isAnalyticsEnabled()) {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAnalyticsEnabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public void setScreenType(ScreenType type) {
        // By default, do nothing
    }

    @Override
    public ScreenType getScreenType() {
        // By default, return the main screen type
        return ScreenType.INDEPENDENT;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background comes from the theme attribute default_main_bg, resolved for the current
        // activity, and is bound to the fragment's root view.
        if (hasDefaultBackground()) {
            View v = getView();

            // Adjust the background
            ActionBarIcons.ButtonStyle defaultBg = ActionBarIcons.ButtonStyle.forContext(getActivity());
            defaultBg.setResource(R.attr.default_main_bg);

            ButtonBinder.bind(v, defaultBg.build());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restoreState runs before the bus registration below, so restored fields are already in
        // place before this fragment can receive events through that registration.
        restoreState(savedInstanceState);

        if (isTrackingEnabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public MessageArguments getNavigation() {
        return getNavigationArgs();
    }

    @Override
    public CharSequence getTitle() {
        return getNavigationArgs().getTitle();
    }

    public MessageArguments getNavigationArgs() {
        Bundle args = getArguments();
        // Returns null when there are no arguments or no Uri under "navigation". Otherwise each
        // call builds a new MessageArguments from that Uri.
        if (args != null) {
            // Get navigation object
            Uri navigationUri = args.getParcelable("navigation");
            if (navigationUri != null) {
                return new MessageArguments(navigationUri);
            }
        }

        return null;
    }

    protected void restoreState(Bundle savedInstanceState) {
        // By default, do nothing
    }


    /**
     * Returns true to stay registered for bus events from creation until the view is destroyed
     */
    public boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Returns true to register for bus events while resumed
     */
    public boolean isAnalyticsEnabled() {
        return false;
    }

    /**
     * Returns true if the screen has a default background
     */
    protected boolean hasDefaultBackground() {
        return false;
    }
}
