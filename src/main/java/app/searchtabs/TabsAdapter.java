/*
 * Supplies the search tab pages to the ViewPager from a list of MessageArguments, one per tab.
 * getItem hands out a tab's content fragment when it is a SearchResultsFragment. instantiateItem
 * records each page's fragment tag by position, and getSearchFragment uses that tag to find the
 * live fragment in the FragmentManager. The listener is told once, after the first finishUpdate,
 * that the tabs are loaded.
 */
package app.searchtabs;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.util.AdvertisingUtils;

import app.searchtabs.results.SearchResultsFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter {

    private final FragmentManager       fragmentManager;
    private List<MessageArguments>      tabs;
    /**
     * Maps position to fragment tag, filled in instantiateItem; a position that was never
     * instantiated has no tag, so getSearchFragment returns null for it.
     */
    private SparseArray<String>         tags;
    private OnTabsLoadedListener        listener;
    private boolean                     loaded;

    public TabsAdapter(FragmentManager manager) {
        super(manager);

        // initialize
        tabs = new ArrayList<>();
        tags = new SparseArray<>();
        loaded = false;

        fragmentManager = manager;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MessageArguments tab = getTab(position);
        return tab != null ? tab.getTitle() : "";
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions and content that isn't a SearchResultsFragment yield null.
        MessageArguments tab =  getTab(position);
        Fragment item = null;

        if (tab != null) {
            Fragment fragment = tab.getContent();
            if (fragment instanceof SearchResultsFragment) {
                item = fragment;
            }
        }

        return item;
    }

    public SearchResultsFragment getSearchFragment(int position) {
        String tag = tags.get(position);
        if (AdvertisingUtils.isNotEmpty(tag)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof SearchResultsFragment) {
                SearchResultsFragment searchFragment = (SearchResultsFragment) fragment;
                // Search tab mode is set on every fragment this returns, not when the fragment is
                // created.
                searchFragment.setSearchTabMode(true);
                return searchFragment;
            }
        }

        return null;
    }

    public MessageArguments getTab(int position) {
        MessageArguments tab = null;
        if (position >= 0 && position < tabs.size()) {
            tab = tabs.get(position);
        }

        return tab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment the manager already holds instead of calling
        // getItem; its tag is recorded either way.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != null) {
            tags.put(position, fragment.getTag());
        }

        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

        // Later updates, including those from setTabs, don't notify again.
        if (!loaded) {
            loaded = true;
            if (listener != null) {
                listener.onTabsLoaded();
            }
        }
    }

    public void setTabs(List<MessageArguments> newTabs) {
        // The given list is kept by reference; null empties the current list instead.
        if (newTabs != null) {
            tabs = newTabs;
        } else {
            tabs.clear();
        }

        notifyDataSetChanged();
    }

    public void setOnTabsLoadedListener(OnTabsLoadedListener onTabsLoadedListener) {
        listener = onTabsLoadedListener;
    }

    public interface OnTabsLoadedListener {
        void onTabsLoaded();
    }

}
