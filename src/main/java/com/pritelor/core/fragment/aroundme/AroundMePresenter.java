/*
 * Works out on a background thread whether the around-me screen should show venues or a radar, and
 * pushes the result to the attached AroundMeView. While a view is attached, the presenter listens
 * on the event bus, so each beacon action change triggers an unforced refresh; the fragment
 * triggers forced ones. An unforced result reaches the view only when its mode differs from the
 * last delivered mode.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.AsyncTask;

import com.selbero.azimov.analytics.beacon.BeaconActionsChangedEvent;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.RadarUtils;

import app.beacon.BeaconComponent;
import com.squareup.otto.Subscribe;
import core.product.Product;
import core.presenter.BasePresenter;

import java.util.List;

public class AroundMePresenter extends BasePresenter<AroundMeView> {

    /**
     * Null until the first delivery, and a state's mode is never null, so the first result always
     * gets through when a view is attached.
     */
    private AroundMeState.ViewMode lastMode = null;
    /**
     * Only the else branch below writes this, so it never takes the -1 value that marks a
     * beacon used directly as the radar source.
     */
    private long lastBeaconId = -1L;

    @Subscribe
    public void onInRangeBeaconActionsChanged(BeaconActionsChangedEvent e) {
        refresh(false);
    }

    @Override
    public void attachView(AroundMeView view) {
        super.attachView(view);
        // Registration is paired with the unregister in detachView, so bus events trigger
        // refreshes only between attach and detach.
        EventBus.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.unregister(this);
    }

    public void refresh(boolean force) {
        // Each call starts its own task on the shared thread pool, so overlapping refreshes can
        // finish out of order, and the last one to finish sets the view's data.
        new AsyncTask<Void, Void, AroundMeState>() {

            @Override
            protected AroundMeState doInBackground(Void... v) {
                String tag = null;
                AroundMeState state = new AroundMeState(AroundMeState.ViewMode.Venues, tag);

                List<LinkedItem> result = Product.getInstance().query(BeaconComponent.class).active().list();
                // Exactly one active item selects radar mode, keyed either by the item itself when
                // its beacon id is -1 or by a Session for that id; zero or several items leave the
                // Venues state with a null tag.
                if (result.size() == 1) {

                    LinkedItem beacon = result.get(0);
                    long beaconId = beacon.getBeaconId();
                    if (-1L == beaconId) {
                        tag = RadarUtils.getRadarKey(beacon);
                        state = new AroundMeState(AroundMeState.ViewMode.Radar, tag);
                    } else {
                        lastBeaconId = beaconId;

                        tag = RadarUtils.getRadarKey(new Session(beaconId));
                        state = new AroundMeState(AroundMeState.ViewMode.Radar, tag);
                    }
                }

                return state;
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                // show the loading view only if the check is forced
                AroundMeView view = getView();
                if (force && view != null) {
                    view.showLoading();
                }
            }

            @Override
            protected void onPostExecute(AroundMeState state) {

                // lastMode changes only when a view actually received the data, so a mode switch
                // that happens while detached is still delivered later. Example: with lastMode
                // Venues, an unforced Venues result is dropped, while a Radar result is delivered.
                if (force || lastMode != state.getMode()) {

                    AroundMeView view = getView();
                    if (view != null) {
                        lastMode = state.getMode();
                        view.setData(state);
                        view.showContent();
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
