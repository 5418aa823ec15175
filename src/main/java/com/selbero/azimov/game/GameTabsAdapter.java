package com.selbero.azimov.game;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The game screen's pages: a page per game tab (an actions tab shows its actions' grid), titled
 * with the tab's title.
 */
public class GameTabsAdapter extends FragmentStatePagerAdapter {

    private ArrayList<GameTab> tabs;

    /** The tabs may be null: no pages then. */
    public GameTabsAdapter(FragmentManager fm, ArrayList<GameTab> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs == null ? new ArrayList<>() : tabs;
    }

    /** Swaps the tabs; the caller then notifies the pager. */
    public void setTabs(ArrayList<GameTab> tabs) {
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return GameActionsFragment.newInstance((GameActionsTab) tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    /** Pages are remade after the tabs change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
