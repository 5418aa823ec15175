/*
 * Section whose rows come from a cursor loader and are shown through a CursorAdapter2. When the
 * section's data is a LinkedItem, that item builds the loader from the activity. Any other data
 * object gets the default builder on the application context.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapters.CursorAdapter2;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.util.CursorLoaderBuilder;

import androidx.loader.content.Loader;

public class CursorSection extends LoaderSection {

    public CursorSection(Cursor data, BottomBarHost host,
                            DataObject object) {
        super(data, host, object);
    }

    @Override
    protected CursorSwapper createAdapter() {
        return new CursorAdapter2(getActivity());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {

        // Only a LinkedItem knows its own query. Any other data object still gets a loader from
        // the default builder rather than none.
        if (sectionData instanceof LinkedItem) {
            return  ((LinkedItem) sectionData)
                    .createLoader(getActivity());

        } else {
            return CursorLoaderBuilder.create(appContext);
        }
    }


}
