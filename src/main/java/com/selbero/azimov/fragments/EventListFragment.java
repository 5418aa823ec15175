/*
 * Shows sessions from an event query filtered by the "type" argument array, through a session
 * cursor adapter appended to the merge adapter after any header rows a subclass adds. Calendar,
 * reminder and status events reload the query, while registration changes only redraw the rows.
 * After each finished load the list jumps to the upcoming session, except for the one load
 * following reload(), which keeps the current position.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.queries.EventQuery;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.analytics.ToggleState;
import com.selbero.azimov.analytics.ToggleStatePair;
import com.selbero.azimov.services.RegistrationChangeEvent;
import com.selbero.azimov.util.CursorLoaderBuilder;

import com.commonsware.cwac.merge.MergeAdapter;
import core.product.Product;
import com.squareup.otto.Subscribe;

public class EventListFragment extends LoginRequiredFragment {

    // when false, the next finished load leaves the list selection as it is
    protected boolean skipNextUpdate = true;

    @Override
    protected void reload() {
        // keep the current selection on the next load
        skipNextUpdate = false;
        // and perform the regular behaviour
        super.reload();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setupList() {
        super.setupList();

        // Header adapters are added before the cursor adapter, so header rows come before the
        // sessions in the merge adapter.
        addHeader(adapter);

        // adapter to display info
        ((BaseCursorAdapter) (cursorAdapter = Product.getInstance().createSessionAdapter(getActivity(), null, itemClickListener))).prepare();
        ((BaseCursorAdapter) cursorAdapter).setSelectable(true);
        ((BaseCursorAdapter) cursorAdapter).setShowHeaders(false);
        adapter.addAdapter(cursorAdapter);

        setListShown(false);
        // The loader starts only after the cursor adapter is in place to receive its results.
        initLoader();
    }

    @Subscribe
    public void onCalendarChange(ToggleState toggleState) {
        reload();
    }

    @Subscribe
    public void onRegistrationStateChanged(RegistrationChangeEvent registrationChangeEvent) {
        // refresh the rows without reloading
        cursorAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onReminderChange(ToggleStatePair toggleState) {
        reload();
    }

    @Subscribe
    public void onStatusChange(StatusChangeEvent statusChangeEvent) {
        reload();
    }

    // icon shown for an empty list
    @Override
    public Drawable getEmptyIcon() {
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(getContext());
        style.setResource(R.drawable.btn_event_favorite_0);
        return style.build();
    }

    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        Bundle bundle = requireArguments();
        // requireArguments throws when the fragment has no arguments; a missing "type" array is
        // passed on as null.
        String[] filters = bundle.getStringArray("type");
        return EventQuery.forTypes(Controller.getContext(), filters);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> korl, Cursor cursor) {
        super.onLoadFinished(korl, cursor);
        if (skipNextUpdate) {
            // The offset skips rows placed before the sessions. Example: upcoming index 3, list
            // adapter count 12 and cursor count 10 give 2 leading rows, so item 5 is selected.
            setSelection(Session.getUpcomingIndex(cursor) + getListView().getAdapter().getCount() - cursorAdapter.getCount());
        } else {
            // Resetting to true lets only one load keep its position.
            skipNextUpdate = true;
        }
    }

    // opens the selected session
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ListView listView = getListView();
            // Only views with a positive item id open a session; other rows are ignored.
            long id = BaseCursorAdapter.getItemId(view);
            if (id > 0 && listView != null) {
                selectedPosition = listView.getPositionForView(view);
                // List header views are subtracted, so selectedPosition counts from the first
                // adapter row.
                selectedPosition -= listView.getHeaderViewsCount();
                new Session(id).open();
            }
        }
    };

    // hook for subclasses; does nothing here
    protected void addHeader(MergeAdapter manager) {
    }
}
