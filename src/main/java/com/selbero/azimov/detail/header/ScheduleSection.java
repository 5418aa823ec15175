/*
 * Shows the schedule rows that belong to the section's data object as a vertical ItemListLayout,
 * filled from a cursor loaded through the base class's loader. buildView creates the layout, picks
 * an adapter by sectionType and starts the loader only when an adapter exists; onCreateLoader then
 * picks the query by the same sectionType, and onLoadFinished counts past and future rows, hands
 * the cursor to the adapter and refreshes the view. The section reports HIDDEN until the adapter
 * holds rows, so it shows only after a non-empty load. It stays on the event bus for registration
 * changes from onCreate until onDestroy.
 */
package com.selbero.azimov.detail.header;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.ScheduleAdapter;
import com.selbero.azimov.adapters.VenueAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.ViewCreator;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.PhotoOwner;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.RowKind;
import com.selbero.azimov.services.RegistrationChangeEvent;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.message.SnackbarBuilder;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.ItemListLayout;

import core.product.Product;
import app.config.AppConfig;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.util.Date;

/**
 * A section that contains one or more schedule items
 */
public class ScheduleSection extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * The adapter
     */
    private BaseCursorAdapter adapter;

    /**
     * The schedule item click listener
     */
    protected View.OnClickListener itemClickListener = view -> {
        // Event rows, and index rows when the app config enables the fallthrough, open the row's
        // venue; every other section type opens the owner stored on the clicked view.
        if (isSectionType(RowKind.EVENT) || (isSectionType(RowKind.INDEX) && AppConfig.getIndexScheduleSectionFallthroughToVenue())) {
            // -1 is kept when the tag is missing, not numeric or not positive, and the venue
            // lookup below then uses that serial.
            long venueSerial = -1;
            Object tagObj = view.getTag();

            // The tag is accepted boxed as either Long or Integer; only a positive value replaces
            // the -1 default, so a tag of 0 or below is ignored.
            if (tagObj instanceof Long) {
                long tag = (long) tagObj;
                if (tag > 0) {
                    venueSerial = tag;
                }
            } else if (tagObj instanceof Integer) {
                int tag = (int) tagObj;
                if (tag > 0) {
                    venueSerial = (long) tag;
                }
            }

            // open the venue
            DataObject venueObj = new LinkedItem(venueSerial);

            // A venue that exists is posted on the event bus for its subscribers; otherwise a
            // snackbar anchored to the clicked row reports the venue as unavailable.
            if (venueObj.exists()) {
                EventBus.post(venueObj);
            } else {
                SnackbarBuilder builder = Snackbars.fromView(view);
                builder.setMessageResource(R.string.event_detail_time_place_alert_venue_unavailable);
                builder.show();
            }
        } else {
            PhotoOwner.open(BaseCursorAdapter.getOwnerFromView(view));
        }
    };

    /**
     * The total items
     */
    private int itemCount = 0;

    /**
     * The hidden items
     */
    private int hiddenCount = 0;

    /**
     * Constructor taking a section model and the host fragment
     *
     * @param cursorData The cursor data model
     * @param host       The host
     */
    public ScheduleSection(Cursor cursorData, BottomBarHost host, DataObject dataObject) {
        super(cursorData, host, dataObject);
    }

    /**
     * Sets up the adapter
     */
    private void setupAdapter() {
        // The adapter needs a live activity; if the weak reference has been cleared, adapter stays
        // null and buildView does not start the loader.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // VENUE gets its own adapter, EVENT and INDEX come from the product's factories (INDEX
            // also receives the data object), and every other type falls back to the default
            // adapter.
            if (isSectionType(RowKind.VENUE)) {
                adapter = new VenueAdapter(activity, itemClickListener);
            } else if (isSectionType(RowKind.EVENT)) {
                adapter = Product.getInstance().createEventAdapter(activity, itemClickListener);
            } else if (isSectionType(RowKind.INDEX)) {
                adapter = Product.getInstance().createIndexAdapter(activity, sectionData, itemClickListener);
            } else {
                adapter = Product.getInstance().createDefaultAdapter(activity, itemClickListener);
            }
        }
    }

    /**
     * Updates the section view
     */
    private void updateView() {
        // Does nothing until the view has been built; visibility is applied first so an empty
        // result hides the section, then the layout is repopulated and the listener told the
        // section changed.
        if (sectionView != null) {
            if (getVisibility() != Visibility.VISIBLE) {
                sectionView.setVisibility(View.GONE);
            } else {
                sectionView.setVisibility(View.VISIBLE);
            }

            populate((ItemListLayout) sectionView);
            notifyListener();
        }
    }

    @Override
    public View buildView(ViewGroup container) {
        ItemListLayout layout = new ItemListLayout(container.getContext());
        layout.setViewCreator(new ViewCreator() {

            @Override
            public View getView(int position, ViewGroup parent) {
                // Passing null as the convert view means the adapter builds a new row view on each
                // call.
                View view = adapter.getView(position, null, parent);
                return view;
            }

            @Override
            public View createDivider() {
                // The divider is a one-pixel, full-width line in the details divider colour; when
                // a ScheduleAdapter has been marked as having several venues it also gets a 10dp
                // bottom margin.
                Context context = Controller.getContext();
                View child = new View(context);

                // layout params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

                if (adapter instanceof ScheduleAdapter) {
                    if (((ScheduleAdapter) adapter).hasMultipleVenues()) {
                        params.bottomMargin = AdvertisingUtils.dpToPx(10);
                    }
                }

                child.setLayoutParams(params);
                child.setBackgroundColor(ContextCompat.getColor(context, R.color.details_divider_line));

                return child;
            }
        });

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setId(R.id.layout_schedule);
        layout.setOrientation(LinearLayout.VERTICAL);

        // set up the adapter
        setupAdapter();

        // start the loader if we have the adapter
        if (adapter != null) {
            // startLoader passes this section as the loader callbacks, so the results arrive in
            // onLoadFinished below.
            startLoader();
        }

        return layout;
    }

    @Override
    public Visibility getVisibility() {
        // Before the first load, or when the cursor is empty, the count is zero and the section is
        // HIDDEN; the base createView applies this right after buildView returns.
        if ((adapter != null) && (adapter.getCount() > 0)) {
            return Visibility.VISIBLE;
        }

        return Visibility.HIDDEN;
    }

    public void unregisterBus() {
        EventBus.unregister(this);
    }

    /**
     * Otto delivers this while the section is registered; it re-applies visibility and counts from
     * the current adapter without reloading the cursor.
     */
    @Subscribe
    public void onRegistrationStateChanged(RegistrationChangeEvent event) {
        updateView();
    }

    /**
     * Populates the view with the current cursor using the section's adapter
     */
    private void populate(ItemListLayout layout) {
        // Removes the previous rows, then hands the layout the hidden count and the total count
        // from the last computeCounts.
        if (adapter == null) {
            return;
        }

        // clear the views
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        // apply the counts
        layout.setCounts(hiddenCount, itemCount);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int args, Bundle bundle) {
        CursorLoaderBuilder builder = CursorLoaderBuilder.fromContext(getAppContext());

        // sectionType picks the query, and any other type keeps the plain builder made from the
        // application context. VENUE, EVENT and INDEX require sectionData to be a LinkedItem,
        // Session and Entity respectively, or the cast throws.
        switch (sectionType) {
            case VENUE:
                builder = ((LinkedItem) sectionData).venueLoader(getAppContext());
                break;

            case EVENT:
                builder = ((Session) sectionData).eventLoader(getAppContext());
                break;

            case INDEX:
                builder = ((Entity) sectionData).indexLoader(getAppContext());
                break;
        }

        return builder;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // A null cursor is passed on to clear the adapter; a non-null one is used only while open
        // and still positioned before its first row, and any other cursor is ignored.
        if (data == null || (!data.isClosed() && data.isBeforeFirst())) {
            if (data != null) {
                // computeCounts walks the whole cursor, so it is left past its last row when the
                // adapter receives it.
                computeCounts(data);
            }

            adapter.swapCursor(data);
            updateView(); // update views
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /**
     * Computes the amount of items in the cursor
     *
     * @param data The data to compute from
     */
    private void computeCounts(Cursor data) {
        // A row counts as past when its stop time, or its start time if the stop is empty, parses
        // to a date before now; a row whose parsed date is null counts as future.
        itemCount = data.getCount();
        int countFuture = 0;
        int countPast = 0;
        long venueId = 0;
        boolean hasMultipleVenues = false;

        while (data.moveToNext()) {
            String dateToCheck = data.getString(Session.columns().indexOf("event.time_stop"));

            // check the time stop on the event. If this is blank
            // then use the start time instead
            if (TextUtils.isEmpty(dateToCheck)) {
                dateToCheck = data.getString(Session.columns().indexOf("event.time_start"));
            }

            // check if the time stop has elapsed. If so, increment the
            // number of hidden items
            Date date = DateUtils.DateParser.parse(dateToCheck).getDate();

            if (date != null && date.before(DateUtils.now())) {
                countPast++;
            } else {
                countFuture++;
            }

            // check if we have one venue
            if (data.getCount() == 1) {
                // A single-row cursor sets the flag directly; otherwise it turns true once a row's
                // venue.serial differs from the first non-zero serial seen, e.g. serials 7, 7, 9
                // set it on the third row.
                hasMultipleVenues = true;
            } else if (!hasMultipleVenues) {
                long id = data.getLong(Session.columns().indexOf("venue.serial"));

                // move to the first id
                if (venueId == 0) {
                    venueId = id;
                } else if (venueId != id) {
                    hasMultipleVenues = true;
                }
            }
        }

        // we need to mark the venue count
        if (adapter instanceof ScheduleAdapter) {
            ((ScheduleAdapter) adapter).setMultipleVenues(hasMultipleVenues);
        }

        // update the hidden items
        hiddenCount = 0;

        // Past rows are hidden only as far as the layout's threshold allows. With threshold 3,
        // four future and five past rows hide all five; one future and five past hide max(0, 5 - 3
        // + 1) = 3, leaving three rows shown. The cast needs buildView to have run, which holds
        // because the loader is only started from there.
        if (countPast > 0) {
            int threshold = ((ItemListLayout) sectionView).getThreshold();

            // if we have more future events then hidden ones,
            // hide all 'hidden' options. Otherwise hide the
            // difference
            if (countFuture >= threshold) {
                hiddenCount = countPast;
            } else {
                hiddenCount = Math.max(0, countPast - threshold + countFuture);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registration goes through AdvertisingUtils.runOnUiThread; unregisterBus in onDestroy
        // removes it again.
        AdvertisingUtils.runOnUiThread(() -> EventBus.register(this));
    }

    /**
     * LIFECYCLE CALLBACKS
     */

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSave(this, outState);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    @Override
    public void onRestore(Bundle state) {
        LifecycleDispatcher.onRestore(this, state);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.onResume(this);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.onPause(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onDestroy() {
        // Leaving the bus here pairs with the registration made in onCreate, before the dispatcher
        // is told of the destroy.
        unregisterBus();
        LifecycleDispatcher.onDestroy(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }

    /**
     * END LIFECYCLE CALLBACKS
     */
}
