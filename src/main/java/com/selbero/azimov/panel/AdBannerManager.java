package com.selbero.azimov.panel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selbero.azimov.Settings;
import com.selbero.azimov.contract.IntCallback;
import com.selbero.azimov.util.PictureLoader;

/**
 * Rotates the ad banners of a placement in a list's banner switcher: the pictures listed
 * (comma-separated) in the setting "CONFIG_ads_&lt;placement&gt;". It hides the switcher when the
 * placement has none, and reports the banner's height (0 when hidden) to its callback.
 */
public class AdBannerManager {

    private static final long ROTATION_MS = 8000;

    private final ImageSwitcher switcher;
    private final IntCallback heightCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] banners = new String[0];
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
        String list = Settings.getStringOr("CONFIG_ads_" + placement, "");
        banners = TextUtils.isEmpty(list) ? new String[0] : list.split(",");
        index = 0;
        if (switcher == null) {
            return;
        }
        switcher.setVisibility(banners.length == 0 ? View.GONE : View.VISIBLE);
        if (banners.length == 0) {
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
        if (banners.length == 0 || switcher == null) {
            return;
        }
        ImageView next = (ImageView) switcher.getNextView();
        if (next != null) {
            PictureLoader.PictureRequest.of(next, banners[index++ % banners.length].trim()).load();
            switcher.showNext();
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(rotate);
        if (resumed && refreshing && banners.length > 1) {
            handler.postDelayed(rotate, ROTATION_MS);
        }
    }
}
