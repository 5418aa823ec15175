/*
 * Base list screen that loads cursors through LoaderManager callbacks and answers ScreenHost
 * queries with defaults. When the view is created it fires the onContentReady hook. Once the
 * activity exists it applies the navigation theme to the list view, lets subclasses restore saved
 * state, and then calls the abstract setupContent, in that order. The fragment is registered on
 * the event bus only while resumed, and only when shouldTrackScreen returns true.
 */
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
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.DrawableUtils;

import androidx.loader.app.LoaderManager;

public abstract class BaseNavigationFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, ScreenHost {
    @Override
    public void onDestroyView() {
        // Clear the adapter
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public Context getAppContext() {
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        } else {
            return Controller.getApplication().getApplicationContext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume, so the bus holds this fragment only between resume and pause.
        if (shouldTrackScreen()) {
            EventBus.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldTrackScreen()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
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

        // Runs before onActivityCreated, so an override cannot rely on setupContent having run
        // yet.
        onContentReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Theme first, then restoreState, then setupContent, so a subclass's setupContent can use
        // fields restored from the saved state.
        super.onActivityCreated(savedInstanceState);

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
        // When getNavigationArgs finds no navigation Uri, the title is an empty string.
        if (args == null) {
            return "";
        }

        return args.getTitle();
    }

    public MessageArguments getNavigationArgs() {
        Bundle args = getArguments();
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
        // getListView needs the list's view to exist already; it does here because trackScreen is
        // called from onActivityCreated, after the view was created.
        DrawableUtils.applyNavigationTheme(
                getActivity(),
                getListView(),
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
