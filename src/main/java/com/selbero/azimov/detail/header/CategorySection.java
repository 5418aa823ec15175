/*
 * Builds a detail-page section that lists the item's categories as a vertical column of rows with
 * thin dividers between them. buildView creates the container, then the category adapter, then
 * starts the loader. When the loader delivers a cursor, onLoadFinished hands it to the adapter.
 * updateSectionView then shows or hides the section and, in a posted task, refills the rows and
 * notifies the listener. Visibility depends only on whether the adapter has rows, so the section
 * stays hidden until data arrives and while the loaded cursor is empty.
 */
package com.selbero.azimov.detail.header;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.CategoryAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.contract.ViewCreator;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.view.ItemContainer;

import androidx.loader.content.Loader;

/**
 * The category section
 */
public class CategorySection extends BaseDetailsSection {

    // the category view
    CategoryAdapter categoryView;

    public CategorySection(final Cursor cursor, final BottomBarHost host, final DataObject data) {
        super(cursor, host, data);
    }

    /**
     * Initialize the category view
     */
    private void initCategory() {
        // figure out the directory by the type
        String dir;
        // The directory given to the adapter follows the item type: "event" maps to
        // event_category, "event_type" to event_type_category, and every other type, including
        // unknown ones, falls back to venue_category.
        if (sectionData.isType("event")) {
            dir = "event_category";
        } else if (sectionData.isType("event_type")) {
            dir = "event_type_category";
        } else {
            dir = "venue_category";
        }

        // create the adapter
        categoryView = new CategoryAdapter(appContext, null, dir);
        // The adapter is created with no cursor; its rows come from the cursor swapped in later by
        // onLoadFinished.
        categoryView.load();
    }

    /**
     * Populate the ItemContainer
     *
     * @param view the container to fill
     */
    private void populateItems(final ItemContainer view) {
        // anything ?
        if (view.getChildCount() > 0) {
            // Old rows are cleared first so that a second load does not append another copy of the
            // list below the first.
            view.removeAllViews();
        }

        // Rebuilds rows for indexes 0 up to the adapter's current count, each one produced by the
        // ViewCreator installed in buildView.
        view.populate(0, categoryView.getCount());
    }

    /**
     * Update the visibility of the section and refill its items
     */
    private void updateSectionView() {
        // While sectionView is null there is nothing to show or fill, but the adapter still keeps
        // the new cursor.
        if (sectionView != null) {
            if (getVisibility() != SectionItem.Visibility.VISIBLE) {
                sectionView.setVisibility(View.GONE);
            } else {
                sectionView.setVisibility(View.VISIBLE);
            }

            // Posting defers the refill until the view's handler runs it on the UI thread, and the
            // listener is told only after the rows exist.
            sectionView.post(new Runnable() {
                @Override
                public void run() {
                    populateItems((ItemContainer) sectionView);
                    notifyListener();
                }
            });
        }
    }

    @Override
    public View buildView(final ViewGroup parent) {
        // create the item container
        final ItemContainer view = new ItemContainer(getAppContext());
        view.setViewCreator(new ViewCreator() {
            @Override
            public View getView(int index, ViewGroup parent) {
                Cursor cursor = categoryView.getCursor();
                // With no cursor, or a closed one, an empty placeholder view is returned instead
                // of asking the adapter to bind a row from unusable data.
                if (cursor == null || cursor.isClosed()) {
                    return new View(Controller.getContext());
                } else {
                    return categoryView.getView(index, null, parent);
                }
            }

            @Override
            public View createDivider() {
                Context context = Controller.getContext();
                View divider = new View(context);
                // Each divider spans the full width at a height of 1 pixel and uses the details
                // divider color.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.details_divider_line));
                return divider;
            }
        });

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // Rows and dividers stack top to bottom. The adapter is created below before the loader
        // starts, because onLoadFinished calls categoryView without a null check.
        view.setOrientation(LinearLayout.VERTICAL);

        // initialize teh adapter
        initCategory();

        // start the loader
        startLoader();

        return view;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        SectionItem.Visibility v = SectionItem.Visibility.HIDDEN;
        CursorSwapper adapter = categoryView;
        // categoryView is null until buildView runs, so the section reports HIDDEN until the
        // adapter exists and holds at least one row.
        if (adapter != null && adapter.getCount() > 0) {
            v = SectionItem.Visibility.VISIBLE;
        }

        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The category query comes from the item itself, so the DataObject decides what is loaded.
        return sectionData.createCategoryLoader(appContext);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // The cursor is swapped in before updateSectionView, so getVisibility and populateItems
        // see the new count.
        categoryView.swapCursor(data);
        updateSectionView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor being reset; the null check covers a reset
        // that arrives before buildView has created the adapter.
        CursorSwapper adapter = categoryView;
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
}
