/*
 * Builds search from child fragments. A query fragment goes in the top frame. The lower frame
 * holds either a tabbed pager of result lists or a single results fragment, chosen by AppConfig's
 * top-filter flag. The query fragment is created in onCreate with the search hint and this
 * fragment's arguments, and all children are added in one transaction when the view is first
 * created. The nested pager builds one results fragment per tab name found in its arguments.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.R;
import com.selbero.azimov.model.SearchTabNames;

import app.config.AppConfig;
import app.config.ErrorMessages;

/**
 * Top level wrapper for search fragment
 */
public class SearchFragment extends BaseLifecycleFragment {

    // the search results fragment
    private SearchQueryFragment searchResultsFragment;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the results fragment
        searchResultsFragment = SearchQueryFragment.newInstance(ErrorMessages.getSearchHint());
        // set the arguments
        searchResultsFragment.setArguments(getArguments());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create the bottom frame
        if (savedInstanceState == null && !searchResultsFragment.isAdded()) {
            // Children are added only on a fresh start while the results fragment is not yet added,
            // so a recreated view or a restored state does not add a second copy.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The query fragment fills the top frame, and the lower frame gets whichever fragment
            // the top-filter flag selects.
            ft.add(R.id.frame_top, searchResultsFragment);

            if (AppConfig.getEnableSearchTopfilters()) {
                // filter fragment
                androidx.fragment.app.Fragment searchFragment = new SearchPagerFragment();

                // data
                Bundle args = new Bundle();
                // getTabNames(true) supplies the tab titles. The pager adapter reads them back
                // from this key, and the array's length sets the number of tabs.
                args.putStringArray("KEY_ARRAY_NAMES", SearchTabNames.getTabNames(true));
                searchFragment.setArguments(args);

                ft.add(R.id.frame_layout, searchFragment);
            } else {
                // Without top filters, a single results fragment fills the lower frame with no
                // tabs.
                androidx.fragment.app.Fragment searchFragment = new SearchResultsFragment();
                ft.add(R.id.frame_layout, searchFragment);
            }

            // All children are added in this one transaction.
            ft.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // adds no menu items
    }

    /**
     * Fragment to show search pager
     */
    public static class SearchPagerFragment extends TabPagerFragment {

        public SearchPagerFragment() {
            super();
        }

        @Override
        protected androidx.viewpager.widget.PagerAdapter createAdapter() {
            // The pages live in this fragment's child fragment manager. The arguments carry the
            // tab names.
            return new SearchPagerAdapter(getChildFragmentManager(), getArguments());
        }

        /**
         * Search Pager
         */
        class SearchPagerAdapter extends FragmentPagerAdapter {

            private String[] titles;

            SearchPagerAdapter(FragmentManager fm, Bundle args) {
                super(fm);
                // The titles are read once here, and both the page count and the page titles come
                // from this array.
                this.titles = args.getStringArray("KEY_ARRAY_NAMES");
            }

            @Override
            public int getCount() {
                return this.titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return this.titles[position];
            }

            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                // The first tab gets -1 and every other tab gets its own position. With three
                // titles, the pages get -1, 1 and 2, and 0 is never passed.
                return SearchResultsFragment.newInstance((position == 0 ? -1L : position));
            }
        }

    }

}
