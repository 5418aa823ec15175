package com.selbero.azimov.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.model.AdBanner;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.util.PictureLoader;

import java.util.List;

/**
 * Flips through advertising banners over a list: one picture per banner, each shown for the
 * given interval; a tap opens the banner's link and tells the listener.
 */
public class AdFlipper extends ViewFlipper {

    /** Told when a banner is tapped. */
    public interface OnAdClickListener {
        void onAdClick(View view);
    }

    public AdFlipper(Fragment fragment, List<AdBanner> banners, int intervalMillis, OnAdClickListener listener) {
        super(fragment.requireContext());
        setFlipInterval(intervalMillis);
        for (AdBanner banner : banners) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            PictureLoader.PictureRequest.of(image, banner.getPictureUrl()).load();
            image.setOnClickListener(v -> {
                AppContext.openUrl(banner.getLinkUrl());
                listener.onAdClick(v);
            });
            addView(image);
        }
    }

    public void resumeFlipping() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void pauseFlipping() {
        stopFlipping();
    }
}
