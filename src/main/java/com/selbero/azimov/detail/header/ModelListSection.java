/*
 * Lists model rows for an Entity, or linked rows for a LinkedItem, through an EntityRow adapter.
 * The loader is chosen by the runtime type of sectionData, and any other type yields a null
 * loader.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.LinkedItem;

import androidx.loader.content.Loader;

/**
 * Display a list of model rows
 */
public class ModelListSection extends LoaderSection {

    public ModelListSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createAdapter() {
        // create the appropriate adapter
        EntityRow entityRow = new EntityRow(getActivity());
        entityRow.initialize();
        return entityRow;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Entity is tested first, so an object that is both an Entity and a LinkedItem gets the
        // models loader.
        return sectionData instanceof Entity ?
                ((Entity) sectionData).getModelsLoader(getAppContext()) :
                sectionData instanceof LinkedItem ?
                        ((LinkedItem) sectionData).getLinkedLoader(getAppContext()) :
                        null;
    }
}
