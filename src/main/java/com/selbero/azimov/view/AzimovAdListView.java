package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.IntCallback;
import com.selbero.azimov.panel.AdBannerManager;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.lang.ref.WeakReference;

/**
 * List view with banner Ad
 * 
 */
public class AzimovAdListView<T extends BaseAdapter> extends RelativeLayout implements IntCallback {

    /** view refs */
    private ListView listView;

    /** the ad switcher */
    private ImageSwitcher adSwitcher;

    /** the ad manager */
    protected AdBannerManager adManager;

    /** empty view */
    private EmptyView emptyView;

    /** the view for the header */
    private View headerView;

    /** the adapter, for external access */
    protected T adapter;

    /** create and initialize */
    public AzimovAdListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends in init, which inflates the layout before any view is looked up.
        init(context);
    }

    /** create and initialize */
    public AzimovAdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** create and initialize */
    public AzimovAdListView(Context context) {
        super(context);
        init(context);
    }

    /** bind ui */
    private void bindViews(Context context) {
        adSwitcher = (ImageSwitcher)findViewById(R.id.is_switcher);
        // This empty header reserves list space equal to the ad height once onResult sets its
        // size.
        headerView = new View(context);
        listView = (ListView)findViewById(R.id.lv_list);
        emptyView = (EmptyView)findViewById(R.id.empty);
    }

    /** configure list view */
    private void configureList() {
        // The placeholder is added during init, so it stays the first header. Headers added later
        // through addHeaderView come after it.
        listView.setEmptyView(emptyView);

        // Add the header view FIRST
        listView.addHeaderView(headerView);
    }

    /** adds an item click listener */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** select the view */
    public void selectPosition(int pos) {
        listView.setSelection(pos);
    }

    /** returns the first visible position */
    public int getFirstVisiblePosition() {
        // Returns 0 if the list was never bound.
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }

    /** set the empty view */
    public void setEmptyView(View view) {
        // This adds a child inside the current EmptyView. The EmptyView overload replaces it
        // instead, and which one runs depends on the argument's declared type.
        emptyView.addView(view);
    }

    /** set the empty view state */
    public void setEmptyState(int state) {
        emptyView.setState(state);
    }

    /** set the ad view size */
    @Override
    public void accept(final int height) {
        // The ad manager calls this with the banner height, since init passes this as its
        // callback. The work is posted to the header's queue, and a later call replaces the sizes
        // and the scroll listener.
        headerView.post(() -> {
            // For a 50 px banner, the header becomes 50 px tall, the empty view gets 50 px of top
            // padding, and the listener tracks the switcher at offset -50.
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));

            // Now ... padding is done here
            emptyView.setPadding(0, height, 0, 0);

            // Listen to scroll
            listView.setOnScrollListener(new HeaderScrollListener(adManager, adSwitcher, -height));

        });

    }

    /** set the empty view visibility */
    public void setEmptyVisibility(boolean visible) {
        emptyView.setVisibility(DrawableUtils.toVisibility(visible));
    }

    /** init and create */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_list_view_with_ad, this, true);

        // bind views + config
        bindViews(context);
        configureList();

        // The ad manager
        adManager = new AdBannerManager("empty", adSwitcher,
                this);

    }

    /** load the ad banner */
    public void loadAd(final String adPlacement) {
        Logger.log("AzimovAdListView", "Tag: " + getTag());
        adManager.loadAd(adPlacement);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /** pause the ads */
    @Override
    protected void onDetachedFromWindow() {
        // Detaching pauses the ads, but attaching does not resume them. Call resumeAds after
        // reattaching.
        adManager.pause();
        super.onDetachedFromWindow();
    }

    /** remove header view **/
    public void removeHeaderView(View view) {
        listView.removeHeaderView(view);
    }

    /** add header */
    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    /** add a header that is not selectable */
    public void addHeaderViewNoSelect(View view) {
        // The header is not selectable and carries no data object.
        listView.addHeaderView(view, null, false);
    }

    /** Shows the ad banner and runs its refresh (true), or hides and pauses it (false). */
    public void setAdsEnabled(boolean enabled) {
        adSwitcher.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            adManager.resume();
        } else {
            adManager.pause();
        }
    }

    /** pause ads **/
    public void pauseAds() {
        // Deactivate banner
        adManager.pause();
    }

    /** resume ads **/
    public void resumeAds() {
        // Activate banner
        adManager.resume();
    }

    /**
     * set the adapter
     * 
     */
    public void setAdapter(T adapter) {
        // The adapter is kept in a field so getAdapter can return it without a cast from the
        // ListView.
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** get the adapter */
    public T getAdapter() {
        return adapter;
    }

    /**
     * set a new empty view
     * 
     */
    public void setEmptyView(EmptyView emptyView) {
        // Later setEmptyState and setEmptyVisibility calls act on this new view.
        this.emptyView = emptyView;
        listView.setEmptyView(emptyView);
    }

    /** the header scroll listener */
    private static class HeaderScrollListener extends ScrollVisibilityListener {

        /** the ref */
        private final WeakReference<AdBannerManager> adRef;

        /** create */
        public HeaderScrollListener(AdBannerManager manager, View tracked, int top) {
            super(Section.HEADER, tracked, top, null, 0);
            // A weak reference keeps the scroll listener from holding the ad manager alive.
            adRef = new WeakReference<>(manager);
        }

        /** on visibility */
        @Override
        public void onVisibilityChanged(Section tracked, boolean invisible) {
            super.onVisibilityChanged(tracked, invisible);

            // Get the manager
            final AdBannerManager manager = adRef.get();

            // Tests
            if (tracked == Section.HEADER && manager != null) {
                if (invisible) {
                    // Stop refreshing ads
                    manager.stopRefresh();

                } else {
                    // Start refreshing
                    manager.startRefresh();
                }
            }

        }
    }

}
