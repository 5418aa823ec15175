/*
 * Lists the rows related to an item below its details, and picks the adapter from the item's
 * class. Session data gets a product-supplied adapter with its header turned on, LinkedItem data
 * gets a LinkedItemAdapter, and any other type, or a detached activity, yields null. Cursor
 * delivery is left to LoaderSection. onCreateLoader asks the item for its own item loader, so the
 * item decides what the list contains.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.LinkedItemAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.PhotoOwner;
import com.selbero.azimov.model.Session;

import core.product.Product;

import androidx.loader.content.Loader;

/**
 * A section that lists the sessions or linked items of the item
 */
public class EventCursorSection extends LoaderSection {

    public EventCursorSection(Cursor cursor, BottomBarHost host, final DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createSectionView() {
        CursorSwapper listAdapter = null;
        FragmentActivity activity = getActivity();
        // Without an attached activity, no adapter can be built and null is returned.
        if (activity != null) {
            if (sectionData instanceof Session) {
                // list adapter
                BaseCursorAdapter sessionAdapter = Product.getInstance()
                        .createAdapter(activity, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tapped row's id is read back from its view and passed to
                                // PhotoOwner.select.
                                PhotoOwner.select(BaseCursorAdapter.getItemId(view));
                            }
                        });
                listAdapter = sessionAdapter;

                sessionAdapter.setShowHeader(true);
            } else if (sectionData instanceof LinkedItem) {
                // list adapter
                listAdapter = new LinkedItemAdapter(activity);
            }
        }

        return listAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return sectionData.createItemLoader(appContext);
    }
}
