package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.bus.EventBus;

/**
 * Shared methods for detail fragments.
 *
 */
public class ItemDetailFragment extends BaseLifecycleFragment {

    // the current category linking info we'll get passed
    protected MessageArguments currentItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // currentItem is set only here, so openCurrentItem must not run before the view is
        // created; getPath() on a null item throws.
        currentItem = getNavigation();

        // apply the item's background
        if (null != currentItem) {
            // The background is applied only when navigation arguments are present.
            view.setBackgroundDrawable(
                    ActionBarIcons.findDrawable(currentItem.getBackgroundKey(), true)
            );
        }
    }

    protected void openCurrentItem() {
        // navigate to the current item's link, less the interstitial's own parameters
        EventBus.post(currentItem.withoutInterstitial());
    }

    @Override
    protected boolean shouldAutoRegister() {
        return false;
    }

}
