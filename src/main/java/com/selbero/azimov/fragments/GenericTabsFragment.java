/*
 * Shows a view pager with a sliding tab strip whose tabs are set up by a GenericTabsLoader built
 * from the navigation arguments in onCreate. onViewCreated links the pager, the strip and a
 * TabsAdapter backed by the child fragment manager, then hands all three to that loader. Without
 * navigation arguments no loader exists and no tabs are set up here. The busy state comes from the
 * page currently shown, and screen type changes are passed to every child fragment that is a
 * ScreenHost.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.adapters.TabsAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.GenericTabsLoader;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Displays tabs configured from the navigation arguments
 */
public class GenericTabsFragment extends BaseLifecycleFragment {
    // the tabs pager adapter
    private TabsAdapter pagerAdapter;

    // the callback for tab configuration
    private GenericTabsLoader tabConfigurator = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_generic_tabs, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable menu options
        setHasOptionsMenu(true);
        // create the tab configurator
        MessageArguments nav = getNavigation();

        // When there are no navigation arguments, tabConfigurator stays null and onViewCreated
        // skips tab setup.
        if(nav != null) {
            tabConfigurator = new GenericTabsLoader(nav);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get the elements
        ViewPager pager = (ViewPager) view.findViewById(Ids.vp_fragment_viewpager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(Ids.pts_fragment_tab_strip);

        // create the adapter
        pagerAdapter = new TabsAdapter(getChildFragmentManager());

        // set the adapter
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);

        // configure drawing options
        tabs.setShouldExpand(true);
        TabUtils.applyStyle(tabs);

        // configure
        if(tabConfigurator != null) {
            // Runs only after the adapter, pager and strip are linked, so the loader receives them
            // already connected.
            tabConfigurator.setupTabs(pagerAdapter, pager, tabs);
        }
    }

    @Override
    public boolean isBusy() {
        // Depends on onViewCreated having created pagerAdapter, and asks only the page now shown,
        // not every tab.
        Fragment f = pagerAdapter.getCurrentFragment();
        if(f instanceof ScreenHost) {
            return ((ScreenHost) f).isBusy();
        } else {
            // Reached when the current page is not a ScreenHost, including when it is null, since
            // instanceof is false for null.
            return super.isBusy();
        }
    }

    @Override
    public void setScreenType(ScreenType screenType) {
        super.setScreenType(screenType);

        // propagate to all fragments
        for(Fragment f : getChildFragmentManager().getFragments()) {
            // Each child known to the child fragment manager gets the new type, not only the
            // visible page, and children that are not ScreenHost are skipped.
            if(f instanceof ScreenHost) {
                ((ScreenHost) f).setScreenType(screenType);
            }
        }
    }
}
