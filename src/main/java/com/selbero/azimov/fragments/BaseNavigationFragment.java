package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.bus.BusProvider;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.DrawableUtils;

import e.p.a.a;

/**
 * Base for cursor-backed list screens. Supplies default ScreenHost answers and reads navigation
 * from the "navigation" argument.
 */
public abstract class BaseNavigationFragment extends ListFragment implements a.a_2<Cursor>, ScreenHost {
    @Override
    public void N0() {
        // Clear the adapter
        setListAdapter(null);
        // The adapter is detached before the superclass call runs.
        super.N0();
    }

    @Override
    public Context getAppContext() {
        // Falls back to the application context from Controller when c() is null, so a context is
        // always returned.
        if (c() != null) {
            return c().getApplicationContext();
        } else {
            return Controller.getApplication().getApplicationContext();
        }
    }

    @Override
    public void P0() {
        super.P0();

        // Uses the same shouldTrackScreen check as Q0, so the result must not change while the
        // fragment is registered.
        if (shouldTrackScreen()) {
            BusProvider.unregister(this);
        }
    }

    @Override
    public void Q0() {
        super.Q0();

        if (shouldTrackScreen()) {
            BusProvider.register(this);
        }
    }

    @Override
    public void S0() {
        super.S0();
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
    public boolean hasBusyObservers() {
        return false;
    }

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onContentReady();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // setupContent runs last, so it can rely on the state that restoreState put back.
        super.b(savedInstanceState);

        // Apply the navigation theme
        trackScreen();

        // Restore the state
        restoreState(savedInstanceState);

        // Setup the content
        setupContent();
    }

    @Override
    public MessageArguments getNavigation() {
        return getNavigationArgs();
    }

    @Override
    public CharSequence getTitle() {
        MessageArguments args = getNavigationArgs();
        // Without navigation arguments the title is an empty string, not null.
        if (args == null) {
            return "";
        }

        return args.getDisplayName();
    }

    public MessageArguments getNavigationArgs() {
        // Returns null when there are no arguments or no "navigation" Uri, so callers must check
        // for null.
        Bundle args = Z();
        if (args != null) {
            // Get navigation object
            Uri navigationUri = args.getParcelable("navigation");
            if (navigationUri != null) {
                return new MessageArguments(navigationUri);
            }
        }

        return null;
    }

    public void restoreState(Bundle savedInstanceState) {
        // By default, do nothing
    }

    /**
     * Setup the screen content
     */
    protected abstract void setupContent();

    /**
     * Called when the screen content is ready
     */
    protected void onContentReady() {
        // By default, do nothing
    }

    /**
     * Applies the navigation theme to the host activity
     */
    protected void trackScreen() {
        DrawableUtils.applyNavigationTheme(
                c(),
                h1(),
                true
        );
    }

    /**
     * Returns true to register for bus events while resumed
     */
    protected boolean shouldTrackScreen() {
        return false;
    }
}
