package com.selbero.azimov.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.panel.ScheduleController;
import com.selbero.azimov.view.AzimovAdListView;

/**
 * The schedule's pages, one per day: each page is a list of that day's sessions, whose rows the
 * controller makes ({@link ScheduleController#createPageAdapter}) and loads (the page is
 * registered under its position, which is its loader id).
 */
public class DayPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ScheduleController controller;
    private final SparseArray<AzimovAdListView<BaseAdapter>> pages = new SparseArray<>();
    private int dayCount;

    public DayPagerAdapter(Activity activity, ScheduleController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /** The number of days (pages); the pager is told that its pages changed. */
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AzimovAdListView<BaseAdapter> page = new AzimovAdListView<>(activity);
        CursorSwapper rows = controller.createPageAdapter(position);
        page.setAdapter(rows);
        page.setEmptyVisibility(false);
        container.addView(page);
        pages.put(position, page);
        controller.registerPage(rows, position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt when the days change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** The list of the day at this position, or null when that page is not made. */
    public AzimovAdListView<BaseAdapter> getListView(int position) {
        return pages.get(position);
    }

    /** The day's sessions arrived: its page shows the empty view when there are none. */
    public void swapCursor(int position, Cursor cursor) {
        AzimovAdListView<BaseAdapter> page = pages.get(position);
        if (page != null) {
            page.setEmptyVisibility(cursor == null || cursor.getCount() == 0);
        }
    }

    /** The day's sessions arrived again: its page scrolls back to the row it showed first. */
    public void restoreScrollPosition(int position, int firstVisible) {
        AzimovAdListView<BaseAdapter> page = pages.get(position);
        if (page != null) {
            page.setEmptyVisibility(false);
            page.selectPosition(firstVisible);
        }
    }

    /** The pages' ad banners stop. */
    public void onPause() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).pauseAds();
        }
    }

    /** The pages' ad banners go on. */
    public void onResume() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).resumeAds();
        }
    }
}
