/*
 * Hosts search as a ViewPager of result tabs with a SearchView in the options menu. TabsLoader
 * fills a TabsAdapter from the navigation arguments, and the text in query is searched in
 * whichever tab's SearchResultsFragment is current. Searches go through a Handler: typing
 * schedules one after a configured delay, while submitting, switching pages, finishing the first
 * tab load or reapplying a query runs one at once, each replacing whatever was queued. onPause
 * detaches the query listener and drops a queued search; onResume reattaches it and searches the
 * query again.
 */
package app.searchtabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.fragments.BaseLifecycleFragment;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.searchtabs.results.SearchResultsFragment;

public class SearchTabsFragment extends BaseLifecycleFragment implements ViewPager.OnPageChangeListener,
        SearchView.OnQueryTextListener, TabsAdapter.OnTabsLoadedListener {

    protected ViewPager                 viewPager;
    protected PagerSlidingTabStrip      tabStrip;
    protected SearchView                searchView;
    protected TabsAdapter               tabsAdapter;
    protected TabsLoader                tabsLoader;
    private final String                searchTextKey = SearchTabsFragment.class.getName()
        + ".EXTRA_SEARCH_TEXT";

    /**
     * Replaced in onCreate by the saved value or the arguments' search text; kept in step with the
     * SearchView by the query listener.
     */
    protected String                    query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_tabs, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPendingSearch();

        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is re-attached here. A present query is then applied and searched again.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            applyQuery(query);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        MessageArguments arguments = getNavigation();
        if (arguments == null) {
            arguments = new MessageArguments("/search");
        }

        tabsLoader = new TabsLoader(arguments);

        if (savedInstanceState != null) {
            // retrieve original search text
            query = savedInstanceState.getString(searchTextKey, query);
        } else {
            query = arguments.getSearchText();
        }
    }

    @Override
    public void onPageSelected(int position) {
        SearchResultsFragment searchFragment = tabsAdapter.getSearchFragment(position);
        // Searches only once the page's fragment has been instantiated and its tag recorded by the
        // adapter.
        if (searchFragment != null) {
            searchNow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(searchTextKey, query);
    }

    protected void applyQuery(final String text) {
        if (searchView != null && AdvertisingUtils.isNotEmpty(text)) {

            // Posted to the view's queue so the query is set after the current UI pass. setQuery
            // with submit false may fire onQueryTextChange and queue a delayed search; searchNow
            // then cancels that and searches at once.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setQuery(text, false);
                    searchView.setIconified(false);
                    searchView.clearFocus();

                    searchNow();
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler                   handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                SearchResultsFragment searchFragment = tabsAdapter.getSearchFragment(viewPager.getCurrentItem());
                if (searchFragment != null) {
                    // Short queries search for an empty string: with a minimum of 3, "ab" sends ""
                    // and "abc" sends "abc"; a null query also sends "".
                    String text = query == null || query.length() < AppConfig.getSearchMinimumCharacterLength() ? "" : query;
                    searchFragment.search(text);
                }
            }
        }

    };

    protected void cancelPendingSearch() {
        handler.removeMessages(1);
    }

    protected void searchNow() {
        cancelPendingSearch();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onTabsLoaded() {
        // Runs the first search for the current page once the adapter has finished its first
        // update; posted so it runs after that update returns.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager   = (ViewPager) view.findViewById(R.id.vp_fragment_viewpager);
        tabStrip    = (PagerSlidingTabStrip) view.findViewById(R.id.pts_fragment_tab_strip);

        tabsAdapter = new TabsAdapter(getChildFragmentManager());
        tabsAdapter.setOnTabsLoadedListener(this);

        viewPager.setAdapter(tabsAdapter);
        viewPager.addOnPageChangeListener(this);

        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        TabUtils.applyStyle(tabStrip);
        // Called last: it fills the adapter, refreshes the strip and sets the current page, so
        // both must already be wired to the pager.
        tabsLoader.loadTabs(tabsAdapter, viewPager, tabStrip);
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        query = text;
        searchNow();
        // False leaves the SearchView to do its default submit handling after the search is
        // queued.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query = text;

        // adjust for milliseconds
        searchDelayed((long) (AppConfig.getSearchAutomaticExecutionDelay()
            * (float) DateUtils.SECOND_IN_MILLIS));
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            searchView = (SearchView) item.getActionView();

            if (searchView != null) {
                searchView.setSearchableInfo(null);
                searchView.setOnQueryTextListener(this);

                // The menu may be created after onResume, when searchView was still null, so a
                // pending query is applied here.
                if (AdvertisingUtils.isNotEmpty(query)) {
                    applyQuery(query);
                }
            }
        }
    }

    @Override
    public boolean isBusy() {
        // Busy state comes from the current tab's fragment when it exists, otherwise from the base
        // class.
        ScreenHost screenHost = tabsAdapter.getSearchFragment(viewPager.getCurrentItem());
        if (screenHost != null) {
            return screenHost.isBusy();
        }
        return super.isBusy();
    }

    @Override
    public void setScreenType(ScreenType screenType) {
        super.setScreenType(screenType);
        // pass the screen type to all children
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof ScreenHost) {
                ScreenHost screenHost = (ScreenHost) child;
                screenHost.setScreenType(screenType);
            }
        }
    }

    protected void searchDelayed(long delay) {
        cancelPendingSearch();
        // Each keystroke restarts the timer: with a 500 ms delay, keys at 0 and 200 ms give one
        // search at 700 ms.
        handler.sendEmptyMessageDelayed(1, delay);
    }

}
