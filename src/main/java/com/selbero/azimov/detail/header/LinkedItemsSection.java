package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.CursorLoaderBuilder;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the items linked to sectionData. It is hidden when there is no linked item or the load
 * returns no usable rows.
 */
public class LinkedItemsSection extends ListSection {
    public LinkedItemsSection(Cursor cursor, BottomBarHost host, DataObject object) {
        super(cursor, host, object);
    }

    @Override
    protected void refreshList() {
        // Restarts the loader so the list is rebuilt from a fresh query.
        startLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {

        // Create the default loader
        CursorLoaderBuilder builder = CursorLoaderBuilder.create(getAppContext());

        // Get the linked item
        LinkedItem item = CursorHelper.getLinkedItem(sectionData);
        // Without a linked item the default builder is still returned, and the section is hidden.
        if (item != null) {

            // Return the linked items
            builder = item.createLoader(getAppContext());

        } else if (sectionView != null) {


            // Hide the view since this should not be shown
            sectionView.setVisibility(View.GONE);

        }

        return builder;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        List<LinkedItem> linkedItems = new ArrayList<>();

        // Check if we have data
        if (data != null && data.getCount() > 0) {

            // Step through all items
            while (data.moveToNext()) {

                // Column 0 is the item id; rows with id -1 are skipped.
                long id = data.getLong(0);
                if (id != -1L) {
                    linkedItems.add(new LinkedItem(id));
                }
            }
        }

        // Check if we have a section view
        if (sectionView != null) {

            // Check if we have any items
            if (linkedItems.isEmpty()) {

                // Hide this
                sectionView.setVisibility(View.GONE);
            } else {

                // Otherwise show the section view
                sectionView.setVisibility(View.VISIBLE);

                // Set the items
                items = linkedItems;
                // The new list is shown only if a section view exists; otherwise the loaded items
                // are dropped.
                reloadList();

            }

        }
    }
}
