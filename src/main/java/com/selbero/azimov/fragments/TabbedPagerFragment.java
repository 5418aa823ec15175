package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.notes.AttendeeNotes;
import com.selbero.azimov.model.tabs.TabDefinitions;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.TabStyles;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.config.ErrorMessages;
import core.product.Product;

import org.json.JSONArray;

/**
 * The tabbed pager fragment
 */
public class TabbedPagerFragment extends BaseLifecycleFragment {
    /**
     * The view Pager
     */
    private ViewPager viewPager;

    /**
     * The tab definitions
     */
    private TabDefinitions tabDefinitions;

    @Override
    public void Q0() {
        super.Q0();
    }

    @Override
    public void S0() {
        super.S0();
    }

    /**
     * Initialize the bottom bar, if configured
     * 
     * @param view
     */
    protected void setupBottomBar(View view) {
        // setup bottombar
        BottomBarView bottomBar = ViewUtils
                .find(view, Ids.bbv_bottom_bar);
        // Initialised before any item is added to it.
        bottomBar.init();

        // The notes action is added only when configured. Otherwise the bar stays empty.
        if (AppConfig.showNotesBottomBarAction()) {
            // show the text
            final String label = ErrorMessages.notesBottomBarLabel();
            BarItem.BarItemBuilder toggleButton = new BarItem.BarItemBuilder(label,
                    null);
            toggleButton.onClickRunnable(new Runnable() {
                @Override
                public void run() {
                    // c() is evaluated at click time, not when the bar is built.
                    AttendeeNotes.open( c());
                }
            });
            toggleButton.addToBar(bottomBar);
            toggleButton.build();
        }
    }

    /***
     * Parse the configuration and create the tab definitions
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Parse configs, create tabs
        JSONArray tabData = AppConfig.getNotesTabs();
        // Built in c(), before the views exist. The pager adapter reads the count, titles and tabs
        // from it.
        tabDefinitions = new TabDefinitions(tabData);
    }

    /**
     * On create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle  savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters do not come from container.
        View view = inflater.inflate(Layouts.fragment_tabstrip_pager, null);

        // add bottom navbar
        this.setupBottomBar(view);

        // find the view pager
        viewPager = (ViewPager) view.findViewById(Ids.view_pager);

        // viewPager is set here and used in onViewCreated.
        return view;
    }

    /***
     * We create the view and setup some operations
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup the tab pager adapter
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(
                this.a0());
        viewPager.setAdapter(mTabPagerAdapter);

        // setup the tab strip
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view
                .findViewById(Ids.tabs);
        TabStyles.apply(tabStrip);
        // The pager already has its adapter at this point, so the strip can build its tabs from
        // it.
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);

        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isLoggedIn()) {
            // Notes are refreshed only for a logged-in user.
            Product.getInstance().getNoteManager().refresh();
        }

    }

    /**
     * The tab pager adapter
     */
    public class TabPagerAdapter extends androidx.fragment.app.q {
        /**
         * Create the tab pager adapter
         * 
         * @param fm
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int a() {
            // The page count comes straight from the parsed config.
            return tabDefinitions.getCount();
        }

        /**
         * Return the page title
         * 
         * @param position
         */
        @Override
        public CharSequence b(int position) {
            return tabDefinitions.getTitle(position);
        }

        /**
         * Create the list fragment for the tab at the given position
         * 
         * @param position
         */
        @Override
        public Fragment d(int position) {
            Bundle b = new Bundle();
            TabDefinitions.TabDefinition tab = tabDefinitions.getTab(position);
            b.putString("sql_table", tab.getSqlTable());
            // MultiLoaderListFragment.setupContent reads "type" as its type filters.
            b.putStringArray("type", tab.getTypes());

            // pass it along
            Fragment listFragment = new MultiLoaderListFragment();
            listFragment.m(b);
            return listFragment;
        }
    }
}
