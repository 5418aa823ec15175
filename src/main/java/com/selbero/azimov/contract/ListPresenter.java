package com.selbero.azimov.contract;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * What a list screen (MatchesListFragment) hands its content to: the presenter follows the
 * screen's lifecycle and gives the list its adapter, empty view, header and bottom bar.
 */
public interface ListPresenter extends LifecycleCallbacks {

    BaseAdapter getAdapter();

    /** The view the list shows while it has no rows. */
    EmptyView createEmptyView();

    /** Fills the view shown over the list. */
    void populateHeader(ViewGroup header);

    void setBottomBar(BottomBarView bottomBar);

    /** The user asked for fresh content. */
    void onRefresh();

    boolean hasCustomRow();

    void onRestoreState(Bundle savedState);
}
