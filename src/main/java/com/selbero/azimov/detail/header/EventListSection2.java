/*
 * Shows a session's events as a list with dividers, using the adapter the current product creates.
 * A click opens the event whose id is read from the clicked row. Data comes from the session's
 * events loader.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventLauncher;
import com.selbero.azimov.model.Session;

import androidx.loader.content.Loader;

import core.product.Product;

/**
 * Display a list of event rows
 */
public class EventListSection2 extends LoaderSection {

    public EventListSection2(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createAdapter() {
        // create the appropriate adapter
        BaseCursorAdapter eventRowAdapter = Product.getInstance().createEventAdapter(getActivity(), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long id = BaseCursorAdapter.getRowId(v);
                        EventLauncher.showEvent(id);
                    }
                });
        eventRowAdapter.setShowDividers(true);
        return eventRowAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Only a Session supplies an events loader; any other data object yields a null loader.
        return sectionData instanceof Session ?
                ((Session) sectionData).getEventsLoader(getActivity()) :
                null;
    }
}
