/*
 * Lists entities found by a degree query on a login-required list screen, and reloads whenever a
 * StatusChangeEvent arrives on the bus. setupContent plugs an EntityRow adapter into the merged
 * list and starts the loader. The loader's query comes from setupAdBanner, which uses the "type"
 * and "max_degree" arguments.
 */
package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.filter.TypeExclusion;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.degree.DegreeQuery;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class DegreeListFragment extends LoginRequiredFragment {

    /**
     * Reads "max_degree" from the arguments. A missing key gives 0.
     */
    private int loaderId() {
        return getArguments().getInt("max_degree");
    }

    @Override
    public void setupContent() {
        super.setupContent();

        // The adapter shows degrees only when the config allows it and max_degree exceeds 2. For
        // example, a value of 3 shows them and 2 does not.
        cursorAdapter = new EntityRow( getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag is its entity ID, and IDs of 0 or below are ignored. The stored
                // position counts from the first data row, found by subtracting the header rows:
                // row 5 under 2 headers gives 3.
                long value = (Long)v.getTag();
                if ( value > 0 ) {
                    selectedPosition = getListView().getPositionForView(v);
                    selectedPosition -= getListView().getHeaderViewsCount();
                    Navigator.open(new Entity(value));
                }
            }
        });
        ((EntityRow)cursorAdapter).setPrimaryEnabled(AppConfig.isDegreeListPrimaryEnabled());
        ((EntityRow)cursorAdapter).setShowDegree(AppConfig.isShowDegreeEnabled() && loaderId() > 2);
        ((EntityRow)cursorAdapter).setSecondaryEnabled(AppConfig.isDegreeListSecondaryEnabled());
        adapter.addAdapter(cursorAdapter);
        setListVisible( false );
        initLoader();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Subscribe
    public void onStatusChange( StatusChangeEvent change ) {
        reload();
    }

    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        // When TypeExclusion is enabled, its excluded type is dropped from the requested types, so
        // {A, B} with B excluded leaves {A}. Otherwise the array is passed on unchanged.
        String[] eventTypes = getArguments().getStringArray("type");
        TypeExclusion bookmark = new TypeExclusion();
        if ( bookmark.isEnabled() ) {
            ArrayList<String> types = new ArrayList<>();
            for( String type: eventTypes ) {
                if (!type.equals(bookmark.getExcludedType()))
                    types.add(type);
            }
            eventTypes = types.toArray( new String[types.size()] );
        }

        int maxDegree = loaderId();
        return DegreeQuery.newBuilder( getActivity(), eventTypes, maxDegree );
    }
}
