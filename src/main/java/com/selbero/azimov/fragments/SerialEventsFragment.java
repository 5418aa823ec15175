/*
 * Lists live sessions whose ids EventService supplies for a status filter, ordered by event start
 * time. Ids are restored from saved state when present and then reloaded; each load replaces them
 * and restarts the list loader if the fragment is still added. While no ids are known, the loader
 * yields an empty cursor so the empty view shows. Opening an item posts navigation to that session
 * with its live-poll id as the target.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ResultCallback;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventPolls;
import com.selbero.azimov.model.PollKind;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.SessionQuery;
import com.selbero.azimov.services.EventService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.LongArrayUtils;

import java.util.ArrayList;

public class SerialEventsFragment extends EventListFragment3 {

    /**
     * Session ids to show; each result of loadSerialEvents replaces the whole list.
     */
    private ArrayList<Long> serialEventIds = new ArrayList<Long>();

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Ids saved under this key are restored first, and loadSerialEvents then replaces them.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("ARG_SERIALS_EVENTS_WITH_POLL")) {
            serialEventIds = LongArrayUtils.toList(savedInstanceState.getLongArray("ARG_SERIALS_EVENTS_WITH_POLL"));
        }
        loadSerialEvents();
    }

    @Override
    public void e(Bundle outState) {
        // Saved as a long array under the key read back on restore.
        outState.putLongArray("ARG_SERIALS_EVENTS_WITH_POLL", LongArrayUtils.toArray(serialEventIds));
        super.e(outState);
    }

    private void loadSerialEvents() {
        EventService.getInstance().loadEventIds(getStatusFilter(), new ResultCallback<ArrayList<String>>() {

            @Override public void onResult(Boolean success, ArrayList<String> resultData) {
                // The list is cleared first, so a failed or null result leaves it empty and the
                // loader then returns an empty cursor.
                serialEventIds.clear();

                if (success != null && success.booleanValue() && (resultData != null)) {
                    for (String eventId : resultData) {
                        DataObject dataObject = EventService.findObject(eventId);

                        // Ids that do not resolve to a Session are dropped.
                        if (dataObject instanceof Session) {
                            serialEventIds.add(dataObject.getId());
                        }
                    }
                }

                // runIfAdded keeps the loader from being restarted on a fragment that is no longer
                // added.
                AdvertisingUtils.runIfAdded(SerialEventsFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        restartLoader();
                    }
                });
            }
        });
    }

    @Override
    protected Boolean isSortDescending() {
        return false;
    }

    @Override
    protected void setupAdBanner() {
    }

    private String getStatusFilter() {
        MessageArguments navArguments = getArgumentsModel();
        // Status comes from the "status" parameter, else from a last path segment such as
        // status=closed, which gives closed; with neither, it is open.
        String sortOrderStr = navArguments.getParam("status");
        if (TextUtils.isEmpty(sortOrderStr) && navArguments.getUri().getLastPathSegment() != null
                && navArguments.getUri().getLastPathSegment().startsWith("status=")) {
            sortOrderStr = navArguments.getUri().getLastPathSegment().substring("status=".length());
        }

        if (TextUtils.isEmpty(sortOrderStr)) {
            sortOrderStr = "open"; // default is `open`
        }

        return sortOrderStr;
    }

    @Override
    public e.p.b.c<Cursor> a(int chatRoomsLoader, Bundle bundle) {
        if (serialEventIds.isEmpty()) {
            return CursorLoaderBuilder.emptyLoader(O()); // return an empty cursor, fragment will show the empty view
        }

        SessionQuery query = new SessionQuery();
        query.setSessionIds(serialEventIds);
        // Order is fixed to event start time and only live sessions are queried, whatever the
        // navigation arguments hold.
        query.setOrderBy("event.time_start");
        query.setLiveOnly(true);

        return query.buildLoader();
    }

    @Override
    protected void openItem(long itemId) {
        Session session = new Session(itemId);
        MessageArguments navArguments = new MessageArguments(session);
        // The target ref is the id of the session's live-poll, written as a decimal string.
        navArguments.setTargetRef(Long.toString(EventPolls.getPollId(session, PollKind.Type.SESSION_LIVE_POLLS)));
        EventBus.post(navArguments);
    }

}
