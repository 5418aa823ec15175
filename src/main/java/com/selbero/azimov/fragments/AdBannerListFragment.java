/*
 * Shows a list screen with a flipping ad banner above it and an empty view below it. onViewCreated
 * finds the banner container, empty view and list, and fills the empty view from the overridable
 * getters. setupContent builds a fresh MergeAdapter, adds the banner (with a header spacer sized
 * to it) and calls setupList before the adapter is attached, so subclasses add their rows there. A
 * scroll listener slides the banner out when the list moves down and back in when it moves up.
 * onStart and onStop resume and pause the flipping. Loader results toggle the empty view.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AdBanner;
import com.selbero.azimov.model.AdBannerProvider;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.view.AdFlipper;
import com.selbero.azimov.view.emptyview.EmptyView;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;

public abstract class AdBannerListFragment extends BaseNavigationFragment {

    /**
     * Holds the flipper; its visibility is switched by the scroll animations and it is set
     * INVISIBLE when the slide-out ends.
     */
    private FrameLayout bannerContainer;
    private EmptyView emptyView;
    /**
     * Blank list header whose height is kept equal to the flipper's, so the first rows sit below
     * the banner; null until a banner is set up and again after onDestroyView.
     */
    private View headerSpacer;
    private AdFlipper adFlipper;
    /**
     * First visible row index from the previous scroll callback, shared by every scroll listener
     * this fragment installs.
     */
    private double lastScrollY;
    private View contentList;
    protected MergeAdapter adapter;

    private void setupAdBanner() {
        // With no banners nothing below runs: no flipper, no spacer and no scroll listener are
        // added.
        ArrayList<AdBanner> adBanners = AdBannerProvider.getBanners(getAppContext(), this);

        if (adBanners.size() > 0) {
            // A flipper from an earlier setup is paused and detached first, so repeated
            // setupContent calls leave one banner in the container, not a stack of them.
            if (adFlipper != null) {
                adFlipper.pauseFlipping();
                bannerContainer.removeView(adFlipper);
            }

            // The banner duration is given in seconds and turned into whole milliseconds, for
            // example 4.5 s becomes 4500 ms.
            adFlipper = new AdFlipper(this, adBanners, (int) (app.config.AppConfig.getWhatsonBannerDurationSec() * 1000.0),
                    new AdFlipper.OnAdClickListener() {
                        @Override
                        public void onAdClick(View view) {
                            updateBannerHeight();
                        }
                    });

            // The spacer is added once per list view; onDestroyView clears it so a recreated view
            // gets its own header.
            if (headerSpacer == null) {
                headerSpacer = new View(getContext());
                getListView().addHeaderView(headerSpacer);
            }

            // Only a real change in width or height resizes the spacer, so layout passes that just
            // move the flipper cost nothing.
            adFlipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    boolean widthChanged = (right - left) != (oldRight - oldLeft);
                    boolean heightChanged = (bottom - top) != (oldBottom - oldTop);

                    if (widthChanged || heightChanged) {
                        updateBannerHeight();
                    }
                }
            });

            adFlipper.setVisibility(View.VISIBLE);
            bannerContainer.addView(adFlipper);
            bannerContainer.setVisibility(View.VISIBLE);

            // Loaded once and reused for every slide-out; its end callback hides the container so
            // it no longer covers the list.
            final Animation animationSlideOut = AnimationUtils.loadAnimation(getAppContext(), R.anim.ad_slide_out_top);
            animationSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bannerContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                // Tracks whether the banner is showing, so each direction change starts at most
                // one animation.
                boolean visible = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Compares row indexes rather than pixels: going from first visible row 3 to 2
                    // gives -1 and slides the banner in, going from 2 to 3 gives +1 and slides it
                    // out, and 0 (scrolling within one row) changes nothing.
                    if (firstVisibleItem - lastScrollY < 0) {
                        if (!visible) {
                            Animation animationSlideIn = AnimationUtils.loadAnimation(getAppContext(), R.anim.ad_slide_in_top);
                            bannerContainer.startAnimation(animationSlideIn);
                            bannerContainer.setVisibility(View.VISIBLE);
                            adFlipper.resumeFlipping();
                            visible = true;
                        }
                    } else if (firstVisibleItem - lastScrollY > 0) {
                        if (visible) {
                            visible = false;
                            bannerContainer.startAnimation(animationSlideOut);
                            adFlipper.pauseFlipping();
                        }
                    }

                    // Stored after both checks so the next callback compares against this
                    // position.
                    lastScrollY = firstVisibleItem;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view goes away, and the spacer reference is dropped
        // afterwards so the next setupAdBanner adds a header to the new list.
        getListView().setAdapter(null);

        super.onDestroyView();

        headerSpacer = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (null != adFlipper) {
            adFlipper.resumeFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != adFlipper) {
            adFlipper.pauseFlipping();
        }
    }

    @Override
    protected void setupContent() {
        // A new adapter each time; the banner header is added before setAdapter, so it is in place
        // when the list gets its adapter.
        adapter = new MergeAdapter();
        setupAdBanner();
        setupList();
        getListView().setAdapter(adapter);
    }

    /** Adds the screen's rows to the adapter, before the list shows it. */
    public void setupList() {
    }

    /**
     * Does nothing until onViewCreated has found both the empty view and the list; hiding the list
     * uses a different empty-view state than updateEmptyView.
     */
    public void setListVisible(boolean value) {
        if (emptyView != null && contentList != null) {
            if (!value) {
                contentList.setVisibility(View.GONE);
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View.OnClickListener createLoginClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.getInstance().login(getActivity(), null);
            }
        };
    }

    /**
     * Both list-shown variants end in setListVisible, which swaps visibility without any
     * animation.
     */
    public void setListShown(boolean show) {
        setListVisible(show);
    }

    public void setListShownNoAnimation(boolean show) {
        setListShown(show);
    }

    protected boolean showLoginButton() {
        return false;
    }

    protected String getLoginLabel() {
        return getString(R.string.login);
    }

    /**
     * Used for loader results: with data only the empty view is hidden, without data it is shown
     * in state 0.
     */
    protected void updateEmptyView(boolean hasData) {
        if (emptyView != null) {
            if (hasData) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setState(0);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public Drawable getEmptyIcon() {
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(getAppContext());
        style.setResource(R.drawable.megaphone);

        return style.build();
    }

    public String getEmptySubtitle() {
        return getString(R.string.tba_subtitle);
    }

    public String getEmptyTitle() {
        return getString(R.string.tba_title);
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    protected void showEmptyView() {
        updateEmptyView(false);
    }

    /**
     * The height is read in a posted runnable, after the flipper has been laid out; a height of 0
     * and a destroyed view (null spacer) leave the spacer as it is.
     */
    protected void updateBannerHeight() {
        if (adFlipper == null) {
            return;
        }

        adFlipper.post(new Runnable() {
            public void run() {
                if (headerSpacer == null) {
                    return;
                }

                int height = adFlipper.getHeight();

                if (height > 0) {
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
    }

    /**
     * Builds the empty view from the overridable title, subtitle, icon and optional login button,
     * and starts it hidden until a load or setListVisible shows it.
     */
    protected void setupEmptyView(View view) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);

            EmptyView.Builder emptyViewBuilder = EmptyView.Builder.of(emptyView);

            emptyViewBuilder.setTitle(getEmptyTitle());
            emptyViewBuilder.setSubtitle(getEmptySubtitle());

            Drawable icon = getEmptyIcon();

            emptyViewBuilder.setIcon(icon);

            if (showLoginButton()) {
                emptyViewBuilder.setButton(createLoginClickListener(), getLoginLabel());
            }

            emptyViewBuilder.build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_with_ad_banners, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bannerContainer = view.findViewById(R.id.banner_ad);
        emptyView = view.findViewById(R.id.empty_view);
        contentList = view.findViewById(android.R.id.list);

        setupEmptyView(view);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor counts the same as an empty one, so both show the empty view.
        updateEmptyView(data != null && data.getCount() > 0);
    }
}
