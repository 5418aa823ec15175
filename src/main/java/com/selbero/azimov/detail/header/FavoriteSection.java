/*
 * Lists an attendee's favorite sessions and reloads them when a favorite changes. The query is
 * built on a background executor: startLoader first creates eventData off the main thread, then
 * calls the base startLoader on the UI thread, so the loader it starts reads the new query. The
 * section subscribes to the event bus in onStart and unsubscribes in onStop. Each
 * StatusChangeEvent repeats the whole build-then-load cycle. The other lifecycle callbacks only
 * forward to LifecycleDispatcher.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.query.AttendeeQueries;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.RawQuery;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

/**
 * The list of favorites
 */
public class FavoriteSection extends LoaderSection implements LifecycleCallbacks {

    // the query to execute
    public RawQuery eventData;

    public FavoriteSection(Cursor cursor, BottomBarHost host, final DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected void startLoader() {
        // build the query in the background, then load on the UI thread
        BackgroundExecutor.getInstance().execute(() -> {
            // sectionData is cast to Attendee, so this section expects attendee data; any other
            // type throws ClassCastException on the background thread.
            eventData = AttendeeQueries.getInstance().createQuery((Attendee) sectionData);
            // eventData is assigned before this post, so the loader started on the UI thread
            // builds its cursor from the query that was just created.
            AdvertisingUtils.runOnUiThread(() -> {
                super.startLoader();
            });
        });
    }

    @Override
    protected BaseCursorAdapter createSectionView() {
        FragmentActivity activity = getActivity();
        BaseCursorAdapter baseCursorAdapter = null;

        if (activity != null) {
            // The adapter starts with no cursor, and its rows open their session through
            // clickListener.
            baseCursorAdapter = new BaseCursorAdapter(activity, null, clickListener);
        }

        return baseCursorAdapter;
    }

    @Override
    public void onStart() {
        EventBus.register(this);
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        return super.getVisibility();
    }

    public void unregister() {
        EventBus.unregister(this);
    }

    /**
     * A click listener for the adapter
     */
    private View.OnClickListener clickListener = (v) -> {
        // get the id
        long id = BaseCursorAdapter.getItemId(v);
        // open the id
        new Session(id).open();
    };


    /**
     * On favorite change, re-load
     *
     * @param change the favorite change event
     */
    @Subscribe
    public void onFavoriteChange(StatusChangeEvent change) {
        // Every change event reruns the background query build and then restarts loading.
        startLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // eventData holds the query from the most recent background build in startLoader.
        return new CursorLoaderBuilder(Controller.getContext(), eventData);
    }

    @Override
    public void onCreate(Bundle bundle) {
        LifecycleDispatcher.onCreate(this, bundle);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
    }

    @Override
    public void onRestore(Bundle bundle) {
        LifecycleDispatcher.onRestore(this, bundle);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.onPause(this);
    }

    @Override
    public void onSave(Bundle bundle) {
        LifecycleDispatcher.onSaveInstanceState(this, bundle);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.onResume(this);
    }

    @Override
    public void onStop() {
        // Unsubscribing here pairs with the registration in onStart, so a stopped section receives
        // no change events.
        unregister();
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
    }
}
