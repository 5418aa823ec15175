/*
 * Builds one date-sorted agenda from two sources: meeting records from an ItemSource, turned into
 * rows whenever the source reports a change, and cursor rows from loader 10. Each source rebuilds
 * its own per-type list and snapshots the rows it held before. A background merge then swaps those
 * old rows for the new ones in the shared items list, rebuilds per-day date headers, sorts, and
 * posts the result to the list on the UI thread. onCreate must run first, because it creates the
 * per-type lists, the data source and the row binder that the later steps use.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.RowArrayAdapter;
import com.selbero.azimov.analytics.CursorMeeting;
import com.selbero.azimov.analytics.DateHeader;
import com.selbero.azimov.analytics.EmptyRow;
import com.selbero.azimov.analytics.EventRow;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.analytics.ToggleState;
import com.selbero.azimov.analytics.ToggleStatePair;
import com.selbero.azimov.contract.AgendaItem;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.model.queries.EventQuery;
import com.selbero.azimov.panel.ItemSource;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.DateUtils;

import core.product.Product;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Bus events for calendar, favourite and reminder changes re-run the cursor query, while a meeting
 * change reloads the data source instead.
 */
public class AgendaFragment extends FavoritesFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // list of agenda items
    private final List<AgendaItem> items = new Vector<>();
    // current list of display items
    private List<AgendaItem> displayItems = new ArrayList<>();
    // items by type
    private Map<Class, Vector<AgendaItem>> itemsByType = new HashMap<>();

    // list item adapter
    private ArrayAdapter<AgendaItem> listAdapter;
    // data source for the meetings
    private ItemSource dataSource;

    // locks guarding the per-type lists
    private final Object itemsLock = new Object();
    /**
     * Guards the cursor-row list the same way itemsLock guards the meeting rows, so a meeting
     * reload and a cursor load can rebuild their own lists at once; the shared items list is
     * serialized only by replaceItems being synchronized on the fragment.
     */
    private final Object cursorLock = new Object();
    /**
     * Created once in onCreate and handed to every CursorMeeting, so cursor rows are bound through
     * the product's session adapter.
     */
    private BaseCursorAdapter itemBinder;

    // reload the items
    private void reloadItems() {
        // A detached fragment has no context to build rows with, so the reload is skipped and the
        // previous rows stay in the list.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        synchronized (itemsLock) {
            // The previous rows are copied before the clear so the merge can remove exactly those
            // objects from items.
            List eventRows = itemsByType.get(EventRow.class);
            List oldItems = new ArrayList<>(eventRows);
            eventRows.clear();
            Iterator<MeetingRecord> iterator = dataSource.meetings();
            while (iterator.hasNext()) {
                MeetingRecord meetingRecord = iterator.next();
                eventRows.add(Product.getInstance().getMeetingListItem(meetingRecord, activity));
            }
            List newItems = new ArrayList<>(eventRows);
            // With nothing to remove and nothing to add, no merge, re-sort or list refresh is
            // queued.
            if (oldItems.isEmpty() && newItems.isEmpty()) {
                return;
            }
            // The merge runs off the UI thread; replaceItems is synchronized, so merges from this
            // path and from addMeetings never interleave.
            BackgroundExecutor.getInstance().execute(
                        () -> {
                            // read each new row's date in the background before merging
                            for (AgendaItem agendaItem : ((List<AgendaItem>)newItems)) {
                                agendaItem.getDate();
                            }
                            replaceItems(newItems, oldItems);
                        });
            }
    }

    private void restartLoader() {
        LoaderManager i0 = LoaderManager.getInstance(this);
        // Id 10 must match the checks in onCreateLoader and onLoadFinished, and restarting drops
        // any earlier load so each event yields a fresh query.
        i0.restartLoader(10, null, this);
    }

    /**
     * Adds the date headers, sorts the items and refreshes
     * the list on the UI Thread.
     */
    private void sortAndRefresh() {
        // Headers are rebuilt before the sort so they are sorted together with the rows. The sort
        // keeps the order of equal dates, so a day's header, put in front, stays above its
        // midnight rows.
        insertDateHeaders();
        // Two rows sharing the same Date reference compare equal, and a null date on the first row
        // sorts it ahead of the second.
        Collections.sort(items, (t1, t2) -> {
                Date date = t1.getDate();
                Date date2 = t2.getDate();
                if (date == date2) {
                    return 0;
                }
                if (date == null) {
                    return -1;
                }
                return date.compareTo(date2);
            }
        );
        // refresh the list on the UI thread
        if (favoritesList != null) {
            // displayItems is the adapter's backing list and is refilled only inside this post,
            // followed by an explicit notify because the adapter's auto-notify is turned off.
            favoritesList.post(
                    () -> {
                            displayItems.clear();
                            displayItems.addAll(items);
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                    });
        }
    }

    private void insertDateHeaders() {
        Map<Class, Vector<AgendaItem>> byType = itemsByType;
        // A merge queued before onDestroy may run after it has dropped the map.
        if (byType == null) {
            return;
        }
        // Old headers are taken out of items first, so rebuilding never duplicates them.
        Vector dateHeaders = byType.get(DateHeader.class);
        Iterator iterator = dateHeaders.iterator();
        while (iterator.hasNext()) {
            AgendaItem agendaItem = (AgendaItem)iterator.next();
            items.remove(agendaItem);
        }
        dateHeaders.clear();
        Set set = new HashSet();
        // Each row's date is cut to midnight in the app time zone; fields 11 to 14 are
        // Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Rows at 09:30 and 14:00 on the
        // same day both map to that day's 00:00, so the set keeps one header for them.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(DateUtils.getTimeZone());
        int i = 0;
        while (i < items.size()) {
            calendar.setTime(items.get(i).getDate());
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            Date time = calendar.getTime();
            if (set.add(time)) {
                dateHeaders.add(new DateHeader(time));
            }
            i += 1;
        }
        items.addAll(0, dateHeaders);
    }

    @Override
    public void onDestroy() {
        dataSource = null;
        items.clear();
        itemsByType = null;
        listAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // one list per item type
        itemsByType.put(CursorMeeting.class, new Vector<>());
        // Every type used by reloadItems, addMeetings and insertDateHeaders must be put here,
        // since those methods read the map without checking for a missing key.
        itemsByType.put(EventRow.class, new Vector<>());
        itemsByType.put(DateHeader.class, new Vector<>());

        // build the data source
        dataSource = new ItemSource();
        // Each change reported by the source rebuilds the meeting rows through reloadItems.
        dataSource.setOnChangeListener(() -> reloadItems());
        // The binder is built with no cursor and no click listener and prepared once; each
        // CursorMeeting gets it later.
        itemBinder = Product.getInstance().createSessionAdapter(requireActivity(), (Cursor)null, (View.OnClickListener)null);
        itemBinder.prepare();
    }

    @Subscribe
    public void onCalendarChange(ToggleState toggleState) {
        restartLoader();
    }

    @Subscribe
    public void onFavoriteChange(StatusChangeEvent statusChangeEvent) {
        restartLoader();
    }

    @Subscribe
    public void onMeetingChange(EmptyRow meetingChangeEvent) {
        // A meeting change reloads the item source rather than the cursor loader, which in turn
        // triggers reloadItems through its change listener.
        dataSource.load(LoaderManager.getInstance(this));
    }

    @Subscribe
    public void onReminderChange(ToggleStatePair toggleStatePair) {
        restartLoader();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // start observing changes
        dataSource.load(LoaderManager.getInstance(this));
        // An existing adapter is reused when the view is recreated, so it stays bound to the same
        // displayItems list.
        if (listAdapter == null) {
            listAdapter = new RowArrayAdapter(requireActivity(), R.layout.row_1line, displayItems);
            listAdapter.setNotifyOnChange(false);
        }
        favoritesList.setAdapter(listAdapter);
        favoritesList.setEmptyState(0);
        listAdapter.notifyDataSetChanged();
        restartLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A query is only built for loader 10 when arguments exist; a missing "type" array becomes
        // an empty array, and no arguments returns null.
        if (i == 10) {
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                String[] stringArray = bundle2.getStringArray("type");
                String[] stringArray2;
                if (stringArray == null) {
                    stringArray2 = new String[0];
                } else {
                    stringArray2 = stringArray;
                }
                return EventQuery.forTypes(requireActivity(), stringArray2);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        // Only loader 10 feeds the agenda; results for other ids are ignored.
        if (id == 10) {
            addMeetings(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> korl) {

    }

    /**
     * Removes the old snapshot, adds the new rows, then re-heads and sorts. Example: items holding
     * rows A and B, old = [A, B], new = [B2, C] leaves B2 and C plus their date headers.
     */
    synchronized void replaceItems(List<AgendaItem> items, List<AgendaItem> oldItems) {
        this.items.removeAll(oldItems);
        this.items.addAll(items);
        sortAndRefresh();
    }

    private void addMeetings(Cursor cursor) {
        // A null, closed or already read cursor leaves the current cursor rows unchanged; an empty
        // one (which also reports after-last) clears them.
        if (cursor == null || cursor.isClosed() || (cursor.isAfterLast() && cursor.getCount() > 0)) {
            return;
        }
        // The row cursor is read from its current position; a fresh cursor starts before the first
        // row, so every row becomes one CursorMeeting.
        synchronized (cursorLock) {
            List cursorRows = itemsByType.get(CursorMeeting.class);
            List oldItems = new ArrayList<>(cursorRows);
            cursorRows.clear();
            while (cursor.moveToNext()) {
                cursorRows.add(new CursorMeeting(cursor, itemBinder));
            }
            List newItems = new ArrayList<>(cursorRows);
            // Unlike reloadItems, this merge is queued even when both the old and new lists are
            // empty.
            BackgroundExecutor.getInstance().execute(
                    () -> {
                        replaceItems(newItems, oldItems);
                    });
        }
    }
}
