/*
 * Shows search results as one merged list of sections, each with its own adapter and loader: one
 * per session type, one per entity type, one for venues and one for attendees. Each section is
 * included only when its AppConfig switch allows it. Loader ids encode the section: 100 plus the
 * session index, 200 for venues, 300 plus the entity index and 400 for attendees.
 * createSearchCursor, onLoadFinished and onLoaderReset all decode these same ranges. addAdapters
 * must run before startLoader, since startLoader sizes its loops from arrays the section builders
 * fill. While started, the fragment listens on the event bus for query text and for registration
 * changes.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.loader.app.LoaderManager;

import com.selbero.azimov.adapters.CursorAdapter2;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.adapters.AttendeeRow;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.agenda.AgendaLimiter;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.SearchCursors;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.RegistrationChangeEvent;
import com.selbero.azimov.util.CursorLoaderBuilder;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;
import app.analytics.AnalyticsComponent;
import platform.core.app.provider.AppProvider;
import app.config.AppConfig;
import platform.core.config.Labels;
import app.search.analytics.SearchAnalyticsData;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends SearchListFragment {

    protected CursorAdapter2 venueRow = null;
    protected List<EntityRow> entityRows;
    protected String[] entityTypes;

    /**
     * One adapter per entry of sessionIds, in the same order, so the loader id 100 + i finds its
     * row at index i.
     */
    private List<BaseCursorAdapter> sessionRows = null;
    private AttendeeRow attendeeRow;
    private String[] sessionIds;
    /**
     * True only when real session types were found; false means sessionIds holds a single display
     * label, which createSearchCursor must not use as a type filter.
     */
    private boolean sessionTypesFound;
    private boolean entityTypesFound;

    /**
     * -1 unless newInstance sets it; passed to the session and entity searches as the scope id.
     */
    private Long entityId = -1L;

    private void addAttendeeSection(MergeAdapter adapter) {
        attendeeRow = new AttendeeRow(getActivity());
        adapter.addAdapter(attendeeRow);
    }

    private void addSessionSections(MergeAdapter adapter) {
        // get session types, if they exist
        if(AppConfig.isSessionTypeSearchEnabled()) {
            sessionIds = Session.getTypes(getActivity());
        }
        else {
            sessionIds = null;
        }

        // fall back to a single default section if there are no session types
        sessionTypesFound = sessionIds != null && sessionIds.length > 0;
        // With type search off or no types, one section titled with the sessions label is used, so
        // exactly one loader, id 100, runs.
        if (sessionIds == null || sessionIds.length == 0) {
            sessionIds = new String[] {Labels.getSessionsLabel()};
        }

        sessionRows = new ArrayList<>(sessionIds.length);

        // setup adapter
        for (int i = 0; i < sessionIds.length; i++) {
            // get the adapter
            BaseCursorAdapter sessionAdapter = AppProvider.get().createSessionAdapter(getActivity(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tapped session directly rather than posting it through the event
                    // bus.
                    long entityId = BaseCursorAdapter.getEntityId(v);
                    Session session = new Session(entityId);
                    session.open();
                }
            });

            sessionAdapter.setShowDate(true);
            sessionAdapter.setShowRegistration(true);
            sessionAdapter.setShowHeader(false);

            // add
            sessionRows.add(sessionAdapter);

            // add to section
            adapter.addAdapter(sessionAdapter);
        }
    }

    protected void addEntitySections(MergeAdapter adapter) {
        // get entity types, if they exist
        if(AppConfig.isEntityTypeSearchEnabled()) {
            entityTypes = Entity.getTypes();
        }
        else {
            entityTypes = null;
        }

        // fall back to a single default section if there are no entity types
        entityTypesFound = entityTypes != null && entityTypes.length > 0;
        // Same fallback as for sessions: one section titled with the entities label, loaded under
        // id 300.
        if (entityTypes == null || entityTypes.length == 0) {
            entityTypes = new String[] {Labels.getEntitiesLabel()};
        }

        entityRows = new ArrayList<EntityRow>(entityTypes.length);

        // setup adapter
        for (int i = 0; i < entityTypes.length; i++) {
            // get the adapter
            EntityRow entityRow = new EntityRow(getActivity(), true);
            entityRow.setShowHeader(false);

            // add
            entityRows.add(entityRow);

            // add to section
            adapter.addAdapter(entityRow);
        }
    }

    protected void addVenueSection(final MergeAdapter adapter) {
        venueRow = new CursorAdapter2(getActivity());
        venueRow.setShowHeader(false);
        adapter.addAdapter(venueRow);
    }

    private boolean isAttendeeEnabled() {
        // Needs both the app config switch and the runtime setting, so attendee search can be
        // withdrawn at run time without rebuilding the app.
        return AppConfig.isAttendeeSearchEnabled() && AppSettings.getInstance().isAttendeeSearchAllowed();
    }

    @Override
    protected int getMinQueryLength() {
        return AppConfig.getMinSearchQueryLength();
    }

    @Override
    protected void startLoader(Bundle args) {
        if(AppConfig.isSessionSearchEnabled()) {
            // get the cursors
            for (int i = 0; i < sessionIds.length; i++) {
                // Restarting rather than initialising makes every new query replace the previous
                // results; with three session types, loaders 100, 101 and 102 run.
                LoaderManager.getInstance(this).restartLoader(100 + i, args, this);
            }
        }

        if(AppConfig.isVenueSearchEnabled()) {
            LoaderManager.getInstance(this).restartLoader(200, args, this);
        }

        if(AppConfig.isEntitySearchEnabled()) {
            // get the cursors
            for (int i = 0; i < entityTypes.length; i++) {
                LoaderManager.getInstance(this).restartLoader(300 + i, args, this);
            }
        }

        // The null check skips attendee loading when isAttendeeEnabled became true after
        // addAdapters ran without an attendee section.
        if (isAttendeeEnabled() && attendeeRow != null) {
            LoaderManager.getInstance(this).restartLoader(400, args, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The only way to set entityId; a fragment built with the plain constructor keeps -1.
     */
    public static SearchResultsFragment newInstance(long entityId) {
        SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
        searchResultsFragment.entityId = entityId;
        return searchResultsFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means query and registration events are
        // received only while the fragment is visible.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }
    /**
     * Called when an registration change occurs
     * @param event the registration state changed event
     */
    @Subscribe
    public void onRegistrationStateChanged(RegistrationChangeEvent event) {
        // Redrawing is enough because the session adapters show registration state, which can
        // change without a new query.
        if (sessionRows != null && !sessionRows.isEmpty()) {
            for (BaseAdapter sessionRow : sessionRows) {
                sessionRow.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onSearchTextAvailable(SearchListFragment.SearchQuery query) {
        applyQuery(query);
    }

    @Override
    protected void addAdapters(MergeAdapter adapter) {
        if(AppConfig.isSessionSearchEnabled()) {
            // add session results
            addSessionSections(adapter);
        }

        if(AppConfig.isEntitySearchEnabled()) {
            // add entity results
            addEntitySections(adapter);
        }

        if(AppConfig.isVenueSearchEnabled()) {
            // add venue results
            addVenueSection(adapter);
        }

        if (isAttendeeEnabled()) {
            addAttendeeSection(adapter);
        }
    }

    @Override
    protected CursorLoaderBuilder createSearchCursor(int id, String searchQuery) {
        if (TextUtils.isEmpty(searchQuery)) {
            // no query
            return CursorLoaderBuilder.create(requireContext());
        } else if (id >= 100 && id < 200) {
            // query for session
            String sessionId = null;
            // Both checks are needed: the fallback label in sessionIds[0] is not a real type, so
            // sessionTypesFound keeps it out of the query; for example id 101 uses sessionIds[1].
            if(AppConfig.isSessionTypeSearchEnabled() && sessionTypesFound) {
                sessionId = sessionIds[id - 100];
            }
            return SearchCursors.searchSessions(getActivity(), searchQuery, entityId, sessionId);
        } else if (id == 200) {
            // query for venue
            return SearchCursors.searchVenues(getActivity(), "", "", searchQuery);
        } else if (id == 400) {
            // query for attendee
            return Attendee.search(requireContext(), searchQuery);
        } else if (id >= 300) {
            // query for entity
            String eventEntityType = null;
            String[] ticketFilter = null;
            if(AppConfig.isEntityTypeSearchEnabled() && entityTypesFound) {
                eventEntityType = entityTypes[id - 300];
            }

            // Users without full ticket access get the configured ticket filter; an active agenda
            // limiter then replaces it with its single ticket.
            if(!AppSettings.getInstance().hasFullTicketAccess()) {
                ticketFilter = AppConfig.getSearchTicketFilter();
            }

            AgendaLimiter agendaLimiter = new AgendaLimiter();
            if(agendaLimiter.isActive()) {
                // add the agenda limit
                ticketFilter = new String[]{agendaLimiter.getTicket()};
            }


            return SearchCursors.searchEntities(getActivity(), searchQuery, entityId, eventEntityType, ticketFilter);
        }

        // do not support on other cursors
        return null;

    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor newCursor) {
        // A result that arrives after the fragment is detached, or a null cursor, is dropped
        // without touching the rows.
        if(!isAdded() || newCursor == null) {
            return;
        }

        int section = loader.getId();

        if (section >= 100 && section < 200) {
            // session index
            int sessionId = section - 100;
            // session result
            sessionRows.get(sessionId).setTitle(formatResultCount(newCursor.getCount(), sessionIds[sessionId]));
            sessionRows.get(sessionId).setLoading(false);
            sessionRows.get(sessionId).setCursor(newCursor);
            logSearchEvent("session", newCursor.getCount());
        } else if (section == 200) {
            venueRow.setTitle(formatResultCount(newCursor.getCount(), Labels.getVenuesLabel()));
            venueRow.setLoading(false);
            venueRow.setCursor(newCursor);
            logSearchEvent("venue", newCursor.getCount());
        } else if (section == 400) {
            // The attendee section gets its title and cursor but no loading flag change.
            attendeeRow.setTitle(formatResultCount(newCursor.getCount(), Labels.getAttendeesLabel()));
            attendeeRow.setCursor(newCursor);
            logSearchEvent("attendee", newCursor.getCount());
        } else if (section >= 300) {
            // entity index
            int entityIndex = section - 300;
            // Entity sections are expanded whenever new results arrive, and their title goes
            // through setSectionTitle instead of setTitle.
            entityRows.get(entityIndex).setCollapsed(false);
            entityRows.get(entityIndex).setSectionTitle(formatResultCount(newCursor.getCount(), entityTypes[entityIndex]));
            entityRows.get(entityIndex).setLoading(false);

            entityRows.get(entityIndex).setCursor(newCursor);
            logSearchEvent("entity", newCursor.getCount());
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        int holdersId = loader.getId();


        // On reset each section drops its cursor, using the same id ranges as onLoadFinished, with
        // 400 checked before the entity range.
        if (holdersId >= 100 && holdersId < 200) {
            // swap the cursor
            CursorSwapper holderAdapter = sessionRows.get(holdersId - 100);
            if (holderAdapter != null) {
                holderAdapter.setCursor(null);
            }
        } else if (holdersId == 200 && venueRow != null) {
            // reset the venue cursor
            venueRow.setCursor(null);
        } else if (holdersId == 400 && attendeeRow != null) {
            attendeeRow.setCursor(null);
        } else if (holdersId >= 300) {
            // get the entity
            CursorSwapper holderAdapter = entityRows.get(holdersId - 300);
            if (holderAdapter != null) {
                holderAdapter.setCursor(null);
            }
        }
    }

    /** Logs a search about to be tracked. */
    static void trackSearch(SearchAnalyticsData data) {
        // Writes the analytics parameters to the log under the "Search" tag.
        com.selbero.azimov.util.Logger.log("Search", String.valueOf(data.getParams()));
    }

    protected void logSearchEvent(String type, int result){
        // The length must exceed the minimum strictly: with a minimum of 3, "abcd" is tracked and
        // "abc" is not; each finished section logs its own event with its type and count.
        if (currentQuery.length() > getMinQueryLength()) {
            AppProvider.get()
                    .getComponent(AnalyticsComponent.class)
                    .create()
                    .track(new SearchAnalyticsData(currentQuery, type, result),
                            DisposeFunction.INSTANCE);
        }
    }
}
