/*
 * Shows sessions through a single loader with id 0, whose SessionQuery is built from fields that
 * setupContent reads from the navigation arguments: event, time reference, time filter, bottom
 * sort, live-only and favorites. setupContent then adds an optional banner and an event adapter to
 * the inherited merge adapter and restarts the loader. Config gives the sort field, and whether
 * that field is time_start decides grouping and direction. Session status events redraw the
 * adapter, and each resume enqueues a session-list screen view.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.AppStrings;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.SessionListScreenView;
import com.selbero.azimov.model.EventDetails;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.SessionQuery;
import com.selbero.azimov.util.DrawableUtils;

import app.config.AppConfig;
import core.product.Product;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Session list, filtered and sorted by the navigation arguments.
 */
public class EventListFragment3 extends ItemClickFragment {

    /**
     * Stays null unless the sort order argument is "now" or "next".
     */
    private Session.TimeFilter sortOrder;
    private boolean sortBottom;
    private boolean includeFavorites;
    /**
     * -1 means unset; with eventRef at -1 the query gets no event filter.
     */
    protected long timeRef = -1;
    protected long eventRef = -1;
    private boolean showLiveOnly;

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int chatRoomsLoader, Bundle bundle) {
        // Only loader id 0 is handled, the id restartLoader uses.
        if (chatRoomsLoader != 0) {
            return null;
        }
        SessionQuery query = new SessionQuery();
        query.setTimeFilter(sortOrder);
        query.setTimeRef(timeRef);
        query.setOrderBy(getSortField());
        query.setSortBottom(sortBottom);
        query.setLiveOnly(showLiveOnly);
        if (eventRef != -1) {
            query.setEventFilter(String.valueOf(eventRef));
            // With favorites included, the event id is passed through setFavoritesEvent instead of
            // as the event filter.
            if (includeFavorites) {
                // unset event filter, and combine favorites
                query.setEventFilter(null);
                query.setFavoritesEvent(eventRef);
            }
        }
        return query.buildLoader();
    }

    @Override
    public void setupContent() {
        super.setupContent();

        MessageArguments navArguments = getNavigationArgs();
        if(navArguments != null) {

            String eventRefStr = navArguments.getEventRef();
            if (!TextUtils.isEmpty(eventRefStr)) {
                // Text that is not numeric makes Long.parseLong throw NumberFormatException.
                eventRef = Long.parseLong(eventRefStr);
            }
            timeRef = navArguments.getTimeRef();
            includeFavorites = navArguments.isIncludeFavorites();

            String sortOrderStr = navArguments.getSortOrder();
            if (!TextUtils.isEmpty(sortOrderStr)) {
                // The match ignores case; any other value leaves sortOrder unchanged.
                if (sortOrderStr.toLowerCase().equals("now")) {
                    sortOrder = Session.TimeFilter.NOW;
                } else if (sortOrderStr.toLowerCase().equals("next")) {
                    sortOrder = Session.TimeFilter.FUTURE;
                }
            }

            String sortOnStr = navArguments.getSortOn();
            if (!TextUtils.isEmpty(sortOnStr)) {
                if (sortOnStr.toLowerCase().equals("bottom")) {
                    sortBottom = true;
                }
            }

            showLiveOnly = navArguments.isLiveOnly();
        }

        setupAdBanner();

        BaseCursorAdapter objectAdapter = Product.getInstance().createEventAdapter(getActivity(), null, itemClickListener);
        objectAdapter.setShowHeaders(true);
        // Grouping and direction are looked up with true when the sort field is not time_start;
        // ordering by time_start passes false to both lookups.
        objectAdapter.setGrouping(AppConfig.getEventListGrouping(!isSortByTimeStart()));
        objectAdapter.setDescending(isSortDescending());
        // onFavoriteChanged notifies this same adapter.
        cursorAdapter = objectAdapter;
        adapter.addAdapter(cursorAdapter);

        // start loading
        restartLoader();
    }

    private String getSortField() {
        return AppConfig.getEventListOrderBy();
    }

    private boolean isSortByTimeStart() {
        // Exact, case-sensitive comparison with the configured order field.
        return getSortField().equals("time_start");
    }

    protected Boolean isSortDescending() {
        return AppConfig.isEventListDescending(!isSortByTimeStart());
    }

    @Override
    public void onResume() {
        super.onResume();

        postFavoriteRequest();
    }

    /**
     * Otto subscriber: only Session status changes redraw the list, and the cursor is not
     * reloaded.
     */
    @Subscribe
    public void onFavoriteChanged(StatusChangeEvent event) {

        if (event.isAbout(Session.class)) {
            cursorAdapter.notifyDataSetChanged();
        }
    }

    protected void setupAdBanner() {
        String ref=null;
        // The banner text is the event's ref, or the "all" string when no event is set; an empty
        // ref adds no banner.
        if(eventRef != -1) {
            ref = EventDetails.getRef(eventRef);
        }else{
            ref = getString(AppStrings.all);
        }
        if(!TextUtils.isEmpty(ref)) {
            if (AppConfig.useParentEventBanner()) {
                String parentRef = null;
                long parentId = EventDetails.getParentId(eventRef);
                // A parent id of 0 leaves parentRef null for createBanner.
                if(parentId != 0) {
                    parentRef = EventDetails.getRef(parentId);
                }
                adapter.addView(DrawableUtils.createBanner(getActivity(), ref, parentRef));
            } else {
                adapter.addView(DrawableUtils.HeaderBuilder.create(getActivity(), ref).build());
            }
        }
    }

    protected void restartLoader() {
        // Restarting discards any earlier result, so the query is rebuilt from the current fields.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    protected void postFavoriteRequest() {
        if (getNavigation() == null || getActivity() == null) {
            return;
        }
        CategoryLoader.enqueue(new SessionListScreenView(getNavigation(), new WeakReference<>(getActivity())));
    }

}
