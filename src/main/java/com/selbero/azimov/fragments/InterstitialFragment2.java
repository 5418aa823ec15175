package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimenResources;
import com.selbero.azimov.IdResources;
import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.StyleDimenResources;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.util.AdvertisingUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Interstitial fragment showing a full screen picture with a skip button
 *
 */
public class InterstitialFragment2 extends ItemDetailFragment {

    /**
     * Opens the current item after the screen type's display duration in seconds. Zero or a
     * negative value falls back to 3 seconds.
     */
    private void scheduleAutoClose() {

        // check until when to show
        int duration = getNavigation().getDisplayDuration();
        if (duration <= 0) {
            duration = 3;
        }

        // The wait runs once on the executor's own thread. The result is handed to the UI thread,
        // and openCurrentItem is reached only while the fragment is added and not being removed.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // continue once the delay elapsed, if the fragment is still shown
                        if (isAdded() && !isRemoving()) {
                            openCurrentItem();
                        }
                    }
                });
            }
        }, duration, TimeUnit.SECONDS);
        executor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.layout_interstital_image, container, false);
    }

    /**
     * The skip button's style comes from ActionBarIcons values with resource fallbacks.
     */
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // style it
        TextView tvSkip = (TextView) rootView.findViewById(IdResources.tv_skip);

        // set-up
        tvSkip.setBackgroundColor(ActionBarIcons.getColor(requireContext(), ColorResources.interstitial_skip_bgColor));
        tvSkip.setText(ActionBarIcons.getString("interstitial_skip_text"));
        tvSkip.setTextSize(ActionBarIcons.getDimension("interstitial_skip_textSize", DimenResources.interstitial_skip_textSize));
        tvSkip.setTypeface(null, ActionBarIcons.getInt("interstitial_skip_textStyle", StyleDimenResources.interstitial_skip_textStyle));
        tvSkip.setTextColor(ActionBarIcons.getColor(requireContext(), ColorResources.interstitial_skip_textColor));

        // override event, so it forces the typical action
        tvSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skip does what the timer does, but at once.
                openCurrentItem();
            }
        });

        // hide button if it is not allowed to close the picture
        if (getNavigation().isSkipHidden()) {
            // With the skip button hidden, only the timer moves on.
            tvSkip.setVisibility(View.GONE);
        }

        // set picture
        ImageView ivPicture = (ImageView) rootView.findViewById(IdResources.iv_picture);
        if (currentItem != null) {
            ivPicture.setImageDrawable(ActionBarIcons.findDrawable(currentItem.getPicture(), true));
        }

        // The timer starts again each time the view is created.
        scheduleAutoClose();
    }

    protected boolean isContentEnabled() {
        return false;
    }




}
