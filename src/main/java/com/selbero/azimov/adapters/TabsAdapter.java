package com.selbero.azimov.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.analytics.MessageArguments;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a tabbed screen: one page per navigation, titled by the navigation's title and
 * showing the screen the navigation makes.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

    private final List<MessageArguments> tabs = new ArrayList<>();

    /** The page shown now, null before the pager has shown one. */
    private Fragment currentFragment;

    public TabsAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Replaces the pages with one per navigation, in order.
     */
    public void setTabs(List<MessageArguments> tabs) {
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = tabs.get(position).getTitle();
        return title != null ? title : "";
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).createFragment();
    }

    @Override
    public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /** The page shown now, or null. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
