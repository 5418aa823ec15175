package com.selbero.azimov.contract;

import android.content.res.Configuration;
import android.view.MenuItem;

/**
 * Lifecycle callbacks plus menu selection, option checks, configuration changes and a back
 * listener.
 */
public interface MenuHost extends LifecycleCallbacks {
    void setFragmentReplacer(com.selbero.azimov.analytics.FragmentOps.FragmentReplacer fragmentReplacer);

    boolean onMenuItemSelected(MenuItem item);

    boolean isOptionEnabled(int id);

    void refreshMenu();

    void onConfigurationChanged(Configuration newConfig);

    void restoreMenu();

    void setBackListener(BackListener backListener);

    /**
     * onBack returns nothing, so a listener cannot report back as consumed.
     */
    interface BackListener {
        void onBack();
    }
}
