/*
 * Fills one list from either a session's events or an entity's index, choosing the loader by the
 * section's row kind. The rows are shown through an EventIndexAdapter. Both the adapter and the
 * loader need an attached activity.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EventIndexAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.RowKind;
import com.selbero.azimov.util.CursorLoaderBuilder;

import androidx.loader.content.Loader;

/**
 * Section display either a list of events or a list of indexes
 */
public class EventOrIndexSection extends LoaderSection {

    public EventOrIndexSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected CursorSwapper createAdapter() {
        // With no activity there is nothing to build the adapter from, so null is returned.
        if (getActivity() == null) {
            return null;
        }
        // create the appropriate adapter
        EventIndexAdapter adapter = new EventIndexAdapter(getActivity());
        adapter.initialize();
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoaderBuilder loaderBuilder = CursorLoaderBuilder.create(getAppContext());
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // With no activity the default builder from CursorLoaderBuilder.create is returned
            // instead of null.
            return loaderBuilder;
        }
        // EVENT casts sectionData to Session and INDEX casts it to Entity, so the row kind must
        // match the data type; any other kind keeps the default builder.
        if (isSectionType(RowKind.EVENT)) {
            loaderBuilder = ((Session) sectionData).getSectionLoader(activity);
        } else if (isSectionType(RowKind.INDEX)) {
            loaderBuilder = ((Entity) sectionData).getIndexLoader(activity);
        }
        return loaderBuilder;
    }
}
