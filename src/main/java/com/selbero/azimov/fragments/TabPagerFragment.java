/*
 * Hosts a ViewPager with a tab strip, filled by the adapter that subclasses return from
 * createAdapter. onViewCreated calls setupViewPager, which attaches the adapter, applies the tab
 * style and picks the start page, first from the "KEY_SELECTED_TAB_POSITION" argument, then from
 * the navigation arguments' tab index, which wins when both are set. The tab strip shows only when
 * there is more than one page. getFragmentAt finds the page fragment either through the state
 * adapter or by the tag the pager gives it. The page-change callbacks are empty hooks.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

public abstract class TabPagerFragment extends BaseLifecycleFragment implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;

    protected PagerSlidingTabStrip tabStrip;

    protected abstract PagerAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root does not get layout params from the container.
        return inflater.inflate(R.layout.fragment_tabstrip_pager, null);
    }

    /**
     * Obtain a reference to the Fragment in the specified position
     *
     * @param position the position of the fragment
     * @return the Fragment
     */
    public Fragment getFragmentAt(int position) {
        // instantiateItem on a FragmentStatePagerAdapter returns the existing page or creates it;
        // other adapters are looked up by the "android:switcher" tag that FragmentPagerAdapter
        // gives its pages.
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            return (Fragment) pagerAdapter.instantiateItem(viewPager, position);
        } else {
            return getChildFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), position));
        }
    }

    /**
     * Get the currently visible fragment
     *
     * @return the fragment
     */
    public Fragment getCurrentFragment() {
        return getFragmentAt(viewPager.getCurrentItem());
    }

    protected PagerAdapter pagerAdapter;

    protected void setupViewPager(View view) {
        pagerAdapter = createAdapter();

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // Found through getView(), which in onViewCreated is the same view passed in.
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
        TabUtils.applyStyle(tabStrip);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        if (getArguments() != null && getArguments().containsKey("KEY_SELECTED_TAB_POSITION")) {
            int selectedTabPosition = getArguments().getInt("KEY_SELECTED_TAB_POSITION", 0);
            viewPager.setCurrentItem(selectedTabPosition);
        }

        MessageArguments navigationArgs = getNavigation();
        if (navigationArgs != null) {
            int tabPosition = navigationArgs.getTabIndex();
            // A tab index of -1 or less means no tab was requested and the earlier choice stays.
            if (tabPosition > -1) {
                viewPager.setCurrentItem(tabPosition);
            }
        }

        // A single page, or none, hides the tab strip.
        if (pagerAdapter.getCount() > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }

        tabStrip.setShouldExpand(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewPager(view);
    }

    /**
     * Builds a tag such as "android:switcher:42:1" for view id 42 and position 1.
     */
    public static String makeFragmentTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
