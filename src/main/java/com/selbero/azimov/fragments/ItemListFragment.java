/*
 * Reuses the matches list screen but supplies a presenter that loads items filtered by the
 * navigation object id, with this fragment passed as the presenter's view. Navigation is
 * dereferenced without a check, so it must be set before the presenter is created.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.analytics.ItemFilter;
import com.selbero.azimov.contract.ListPresenter;
import com.selbero.azimov.panel.ItemListPresenter;

/**
 * Items list fragment
 *
 */
public class ItemListFragment extends MatchesListFragment {

    @Override
    protected ListPresenter createPresenter() {
        final String itemType = getNavigation().getObjectId();
        return new ItemListPresenter(androidx.loader.app.LoaderManager.getInstance(this), new ItemFilter(
                itemType), this);
    }
}
