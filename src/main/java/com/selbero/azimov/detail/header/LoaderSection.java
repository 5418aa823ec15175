package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.ViewCreator;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.view.ItemContainer;

/**
 * A details section that lists the rows of a loader through a cursor adapter. Subclasses make
 * the adapter (createAdapter, or createSectionView / buildLinkCursor for more set-up) and the
 * loader (onCreateLoader); the section lays the adapter's rows out one under the other, shows
 * the empty view (createEmptyView) when the load gives no row, and is hidden while it has nothing
 * to show.
 */
public abstract class LoaderSection extends BaseDetailsSection {

    /** The adapter of the rows, null until the view is built (or when there is no activity). */
    protected CursorSwapper adapter;

    /** True once a load (or an in-memory cursor) was shown. */
    private boolean loaded;

    public LoaderSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    /** The adapter of the rows; null by default. */
    protected CursorSwapper createAdapter() {
        return null;
    }

    /** The adapter with its set-up done; by default {@link #createAdapter()}. */
    protected CursorSwapper createSectionView() {
        return createAdapter();
    }

    /** The adapter the view is built with; it may already hold an in-memory cursor. */
    protected CursorSwapper buildLinkCursor() {
        return createSectionView();
    }

    /** The view shown when the load gives no row; null hides the section instead. */
    protected View createEmptyView() {
        return null;
    }

    /** True when {@link #refresh()} reloads the rows. */
    protected boolean allowsRefresh() {
        return true;
    }

    /** False when the section does not apply to its data: it is then not attached. */
    public boolean isSectionEnabled() {
        return true;
    }

    @Override
    protected View buildView(ViewGroup container) {
        final ItemContainer view = new ItemContainer(container.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setViewCreator(new ViewCreator() {
            @Override
            public View getView(int index, ViewGroup parent) {
                return adapter.getView(index, null, parent);
            }

            @Override
            public View createDivider() {
                return ItemContainer.createDivider(view.getContext());
            }
        });

        adapter = buildLinkCursor();
        if (adapter != null && adapter.getCursor() != null) {
            // an in-memory row is there already
            loaded = true;
            showRows(view);
        }
        if (adapter != null && isSectionEnabled()) {
            startLoader();
        }
        return view;
    }

    @Override
    public Visibility getVisibility() {
        if (!isSectionEnabled()) {
            return Visibility.NOT_ATTACHED;
        }
        if (adapter != null && adapter.getCount() > 0) {
            return Visibility.VISIBLE;
        }
        if (loaded && adapter != null && sectionView instanceof ViewGroup
                && ((ViewGroup) sectionView).getChildCount() > 0) {
            // the empty view
            return Visibility.VISIBLE;
        }
        return Visibility.HIDDEN;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter == null) {
            return;
        }
        adapter.swapCursor(data);
        loaded = true;
        showEmptyState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void refresh() {
        if (allowsRefresh() && adapter != null && isSectionEnabled()) {
            destroyLoader();
            startLoader();
        }
        super.refresh();
    }

    /**
     * Lays out the adapter's current rows, or the empty view when there is none, then updates the
     * visibility and tells the listener.
     */
    protected void showEmptyState() {
        if (sectionView instanceof ItemContainer) {
            showRows((ItemContainer) sectionView);
            updateVisibility();
        }
        notifyListener();
    }

    private void showRows(ItemContainer view) {
        view.removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        if (count > 0) {
            view.populate(0, count);
        } else {
            View empty = createEmptyView();
            if (empty != null) {
                view.addView(empty);
            }
        }
    }
}
