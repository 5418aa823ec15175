/*
 * Navigation-menu host tied to the lifecycle. It takes navigation requests, option-item
 * selections, drawer-open queries, drawer state sync, configuration changes and home presses, and
 * accepts a back listener.
 */
package com.selbero.azimov.contract;

import android.content.res.Configuration;
import android.view.MenuItem;

public interface MenuHost extends LifecycleCallbacks {
    void onNavigation(com.selbero.azimov.analytics.navigation.FragmentReplacer fragmentReplacer);

    boolean onOptionsItemSelected(MenuItem item);

    boolean isDrawerOpen(int id);

    void syncState();

    void onConfigurationChanged(Configuration newConfig);

    void onHomePressed();

    void setBackListener(BackListener backListener);

    interface BackListener {
        void onBack();
    }
}
