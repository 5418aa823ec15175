package com.selbero.azimov.panel;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selbero.azimov.Settings;
import com.selbero.azimov.model.AdBanner;
import com.selbero.azimov.model.AdBannerProvider;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.contract.IntCallback;
import com.selbero.azimov.util.PictureLoader;

import java.util.List;

/**
 * Rotates the ad banners of a placement in a list's banner switcher: the banners of the setting
 * "CONFIG_ads_&lt;placement&gt;" (as "ad_banners": {"picture_url", "url"} objects); a tap opens the
 * shown banner's link. It hides the switcher when the placement has none, and reports the banner's
 * height (0 when hidden) to its callback.
 */
public class AdBannerManager {

    private static final long ROTATION_MS = 8000;

    private final ImageSwitcher switcher;
    private final IntCallback heightCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<AdBanner> banners = new java.util.ArrayList<>();
    private int index;
    private boolean resumed;
    private boolean refreshing = true;

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    /**
     * @param placement the placement shown until {@link #loadAd(String)} names another
     * @param switcher the banner view
     * @param heightCallback told the banner's height once it is laid out
     */
    public AdBannerManager(String placement, ImageSwitcher switcher, IntCallback heightCallback) {
        this.switcher = switcher;
        this.heightCallback = heightCallback;
        loadAd(placement);
    }

    /** Shows the banners of the placement (e.g. a screen's name). */
    public void loadAd(String placement) {
        banners = AdBannerProvider.parse(Settings.getStringOr("CONFIG_ads_" + placement, ""));
        index = 0;
        if (switcher == null) {
            return;
        }
        switcher.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        if (banners.isEmpty()) {
            heightCallback.accept(0);
        } else {
            showNext();
            switcher.post(() -> heightCallback.accept(switcher.getHeight()));
        }
    }

    /** Stops the rotation while the screen is not shown. */
    public void pause() {
        resumed = false;
        handler.removeCallbacks(rotate);
    }

    /** Starts the rotation again. */
    public void resume() {
        resumed = true;
        schedule();
    }

    /** Stops the rotation while the banner is scrolled out of sight. */
    public void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(rotate);
    }

    /** Starts the rotation again once the banner is back in sight. */
    public void startRefresh() {
        refreshing = true;
        schedule();
    }

    private void showNext() {
        if (banners.isEmpty() || switcher == null) {
            return;
        }
        ImageView next = (ImageView) switcher.getNextView();
        if (next != null) {
            AdBanner banner = banners.get(index++ % banners.size());
            PictureLoader.PictureRequest.of(next, banner.getPictureUrl()).load();
            next.setOnClickListener(v -> AppContext.openUrl(banner.getLinkUrl()));
            switcher.showNext();
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(rotate);
        if (resumed && refreshing && banners.size() > 1) {
            handler.postDelayed(rotate, ROTATION_MS);
        }
    }
}
