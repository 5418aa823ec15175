/*
 * Lists sessions or related rows for an item, choosing both the adapter and the loader from the
 * item's class. Entities get an EntityRow adapter and LinkedItems a LinkedItemAdapter. Any other
 * type gets a product-supplied adapter whose rows open a Session by id. onCreateLoader uses the
 * item's own loader for Entity, Session and LinkedItem data, and falls back to a loader built from
 * the context alone for anything else.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.adapters.LinkedItemAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.util.CursorLoaderBuilder;

import core.product.Product;

import androidx.loader.content.Loader;

/**
 * The list of sessions
 */
public class EventListSection extends LoaderSection {

    public EventListSection(final Cursor cursor, final BottomBarHost host, final DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createSectionView() {
        CursorSwapper listAdapter = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (sectionData instanceof Entity) {
                // list adapter
                EntityRow entityAdapter = new EntityRow(activity);
                listAdapter = entityAdapter;

            } else if (sectionData instanceof LinkedItem) {
                // list adapter
                LinkedItemAdapter linkedItemAdapter = new LinkedItemAdapter(activity);
                listAdapter = linkedItemAdapter;

            } else {
                listAdapter = Product.getInstance().createAdapter(activity, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handle it as a session
                        long id = BaseCursorAdapter.getItemId(v);
                        // The id read from the clicked row is treated as a session id, and that
                        // session is opened.
                        new Session(id).open();
                    }
                });
            }

            // The chosen adapter gets load() before it is returned; with no activity, nothing is
            // created and the method returns null.
            listAdapter.load();
        }

        return listAdapter;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (sectionData instanceof Entity || sectionData instanceof Session || sectionData instanceof LinkedItem) {
            return sectionData.createLoader(appContext);
        } else {
            // For other item types, the loader comes from the context alone and takes no query
            // from the item.
            return CursorLoaderBuilder.create(getAppContext());
        }
    }
}
