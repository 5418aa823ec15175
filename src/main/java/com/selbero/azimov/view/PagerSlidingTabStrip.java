package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab row above a ViewPager: a tab per page, titled with the adapter's page titles, that
 * follows the pager and selects its page when tapped.
 */
public class PagerSlidingTabStrip extends TabLayout {

    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pager's pages as tabs. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        setupWithViewPager(pager);
    }

    /** Hears the page changes of the pager given to {@link #setViewPager(ViewPager)}. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /**
     * @param shouldExpand true to share the width among the tabs, false to let them scroll at
     *                     their own widths
     */
    public void setShouldExpand(boolean shouldExpand) {
        setTabMode(shouldExpand ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(shouldExpand ? GRAVITY_FILL : GRAVITY_CENTER);
    }

    /** Rebuilds the tabs from the pager's adapter, after its pages or titles changed. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            setupWithViewPager(pager);
        }
    }
}
