package com.selbero.azimov.contract;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.view.FilterTabStrip;

/**
 * The screen that shows the schedule by day (SchedulePagerFragment), as its ScheduleController
 * sees it: the day pager and its tabs, the month label that opens the month picker, the top
 * filter strip and the loaders. The controller's own names for them are aliases.
 */
public interface ScheduleHost {

    FragmentActivity getActivity();

    TabLayout getTabLayout();

    ViewPager getDaysPager();

    TextView getMonthText();

    boolean isMonthUppercase();

    FilterTabStrip getFilterTabStrip();

    LoaderManager getActivityLoaderManager();

    /** Rebuilds the options menu (the filter item shows whether filters are on). */
    void invalidateMenu();

    default ViewPager getPager() {
        return getDaysPager();
    }

    default TextView getTitleView() {
        return getMonthText();
    }

    default boolean isUpperCase() {
        return isMonthUppercase();
    }

    default FilterTabStrip getFilterStrip() {
        return getFilterTabStrip();
    }

    default LoaderManager getLoaderManager() {
        return getActivityLoaderManager();
    }

    default void refresh() {
        invalidateMenu();
    }
}
