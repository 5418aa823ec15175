package app.searchtabs.results;

import com.selbero.azimov.fragments.SearchListFragment;

/**
 * One tab of the tabbed search (a "/search_results" link): the sessions, entities, venues and
 * attendees matching the text the tabs screen passes to {@link #search(String)}. In tab mode the
 * page takes its text only from the tabs screen, not from a search box's bus queries.
 */
public class SearchResultsFragment extends com.selbero.azimov.fragments.SearchResultsFragment {

    private boolean searchTabMode;

    /** @param searchTabMode true when the page sits in the search tabs, which pass it the text */
    public void setSearchTabMode(boolean searchTabMode) {
        this.searchTabMode = searchTabMode;
    }

    /** Searches the text the tabs screen passes (kept as the current query the results log). */
    @Override
    public void search(String query) {
        currentQuery = query;
        super.search(query);
    }

    @Override
    public void onSearchTextAvailable(SearchListFragment.SearchQuery query) {
        if (!searchTabMode) {
            super.onSearchTextAvailable(query);
        }
    }
}
