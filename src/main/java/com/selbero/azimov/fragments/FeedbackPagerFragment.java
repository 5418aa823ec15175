/*
 * Shows two feedback pages, pending and completed, in a ViewPager joined to a styled tab strip
 * that stretches its tabs across the width. Each page is a fragment from Product's
 * createFeedbackFragment, with its FeedbackTab stored in the arguments. viewPager is looked up in
 * onCreateView and used in onViewCreated, so that order is required. After the pager is set up,
 * the feedback manager is asked to refresh if it is enabled, and a banner is shown when a picture
 * URL is configured.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.AppConfig;
import app.config.ErrorMessages;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import core.product.Product;

public class FeedbackPagerFragment extends BaseLifecycleFragment {

    /**
     * The value each page fragment receives under the "FeedbackViewPager_Fragment.KEY_TAB_TYPE"
     * argument key.
     */
    public static enum FeedbackTab {
        PENDING, COMPLETED
    }

    private ViewPager viewPager;

    public FeedbackPagerFragment() {
        super();
    }

    /**
     * With an empty URL the banner is left at its layout visibility and gets no click handler; the
     * link URL is read when the banner is clicked, not when it loads.
     */
    private void loadBanner(View v) {
        // check for banner to download
        ImageView banner = (ImageView) v.findViewById(R.id.iv_banner);
        String pictureUrl = AppConfig.getEvaluationBannerPictureUrl();
        if (!TextUtils.isEmpty(pictureUrl)) {
            banner.setVisibility(View.VISIBLE);
            // banner
            PictureLoader.PictureRequest.of(banner, pictureUrl).load();
            // open the banner link on click
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisingUtils.openLink(getActivity(), AppConfig.getEvaluationBannerLinkUrl());
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tabstrip_pager, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add the pager adapter
        FeedbackPagerAdapter pagerAdapter = new FeedbackPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // collect the tab view
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Styling is applied before the pager is attached to the strip.
        TabUtils.applyStyle(tabStrip);
        // hook up the viewpager
        tabStrip.setViewPager(viewPager);
        // set should expand - so we stretch tabs
        tabStrip.setShouldExpand(true);


        // The refresh runs only when the manager is enabled, and it passes a null callback, so its
        // result is not observed here.
        if (Product.getInstance().getFeedbackManager().isEnabled()) {
            Product.getInstance().getFeedbackManager().refresh((BooleanCallback) null);
        }

        // load the banner?
        loadBanner(view);

    }

    public class FeedbackPagerAdapter extends FragmentPagerAdapter {

        public FeedbackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the title of the item at {@code position}. This is needed
         * to set up the tab strip
         */
        @Override
        public CharSequence getPageTitle(int position) {

            // Any position other than 0 gets the completed title; with getCount at 2, positions
            // are 0 and 1.
            if (position == 0) {
                return ErrorMessages.getPendingTabTitle();
            } else {
                return ErrorMessages.getCompletedTabTitle();
            }
        }

        @Override
        public Fragment getItem(int i) {
            // setup arguments
            Bundle args = new Bundle();

            // Uses the same mapping as getPageTitle: position 0 is PENDING, anything else is
            // COMPLETED.
            if (i == 0) {
                args.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.PENDING);
            } else {
                args.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.COMPLETED);
            }

            // A new fragment is built on each call; FragmentPagerAdapter calls getItem only for a
            // position it has no fragment for yet.
            Fragment f = Product.getInstance().createFeedbackFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            // Must stay in step with the two branches in getPageTitle and getItem.
            return 2;
        }
    }


}
