/*
 * Shows the items of one kind from a cursor loader. onCreate starts the loader, onRefresh restarts
 * it and onDestroy drops it, all under LOADER_ID. The filter creates the loader, and each finished
 * cursor goes into the adapter. A tapped row's id is looked up through the filter to open its
 * item, and the header and bottom bar are hidden.
 */
package com.selbero.azimov.panel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.analytics.ItemFilter;
import com.selbero.azimov.contract.ListPresenter;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * Lists the items of the filter's kind (loaded with the screen's loader manager); a tap opens the
 * item. The list has no header and no bottom bar.
 */
public class ItemListPresenter implements ListPresenter, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single loader's id; initLoader, restartLoader and destroyLoader must all pass this same
     * value to reach the same loader.
     */
    private static final int LOADER_ID = 1;

    private final LoaderManager loaderManager;

    private final ItemFilter filter;

    private final ScreenHost host;

    private final BaseCursorAdapter adapter;

    public ItemListPresenter(LoaderManager loaderManager, ItemFilter filter, ScreenHost host) {
        this.loaderManager = loaderManager;
        this.filter = filter;
        this.host = host;
        // The adapter holds no cursor until onLoadFinished supplies one; the tap listener reads
        // the row id from the tapped view.
        this.adapter = new BaseCursorAdapter(host.getActivity(), null, v -> {
            DataObject item = filter.getItem(BaseCursorAdapter.getItemId(v));
            // The filter may find no item for an id, and the tap then does nothing.
            if (item != null) {
                item.open();
            }
        });
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public EmptyView createEmptyView() {
        return EmptyView.Builder.of(new EmptyView(host.getActivity())).build();
    }

    @Override
    public void populateHeader(ViewGroup header) {
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBottomBar(BottomBarView bottomBar) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Restarting discards the current load and calls onCreateLoader again, so a fresh cursor
        // from filter.createLoader replaces the shown one.
        loaderManager.restartLoader(LOADER_ID, null, this);
    }

    @Override
    public boolean hasCustomRow() {
        return false;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLoader reuses a loader already under this id instead of creating another, and
        // delivers its last cursor again.
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return filter.createLoader(host.getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.setCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // After a reset the old cursor must no longer be used, so the adapter lets go of it.
        adapter.setCursor(null);
    }
}
