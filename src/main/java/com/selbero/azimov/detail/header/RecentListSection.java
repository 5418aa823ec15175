/*
 * Lists an entity's recent rows through an EntityRow adapter built with its second argument set to
 * true. Data that is not an Entity falls back to a default loader builder instead of null.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.util.CursorLoaderBuilder;

import androidx.loader.content.Loader;

/**
 * Display a list of related rows
 */
public class RecentListSection extends LoaderSection {

    public RecentListSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createAdapter() {
        // create the appropriate adapter
        EntityRow entityRow = new EntityRow(getActivity(), true);
        entityRow.initialize();
        return entityRow;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The Entity's recent loader is built from the activity, while the fallback builder uses
        // the application context.
        return sectionData instanceof Entity ?
                ((Entity) sectionData).getRecentLoader(getActivity()) :
                CursorLoaderBuilder.create(getAppContext());
    }
}
