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
import g.h.a.h_2;

import java.util.ArrayList;

/**
 * Entity list driven by the "max_degree" and "type" arguments.
 */
public class DegreeListFragment extends LoginRequiredFragment {

    /**
     * Reads "max_degree" from Z(). A missing key gives 0.
     */
    private int loaderId() {
        return Z().getInt("max_degree");
    }

    @Override
    public void setupContent() {
        super.setupContent();

        itemAdapter = new EntityRow( c(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are Longs, and only positive IDs open an entity.
                long value = (Long)v.getTag();
                if ( value > 0 ) {
                    // Header rows are subtracted so the position indexes the adapter's items
                    // rather than the list's rows.
                    selectedPosition = h1().getPositionForView(v);
                    selectedPosition -= h1().getHeaderViewsCount();
                    Navigator.open(new Entity(value));
                }
            }
        });
        ((EntityRow)itemAdapter).setPrimaryEnabled(AppConfig.isDegreeListPrimaryEnabled());
        ((EntityRow)itemAdapter).setShowDegree(AppConfig.isShowDegreeEnabled() && loaderId() > 2);
        ((EntityRow)itemAdapter).setSecondaryEnabled(AppConfig.isDegreeListSecondaryEnabled());
        adapter.addAdapter(itemAdapter);
        setListVisible( false );
        initLoader();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @h_2
    public void onStatusChange( StatusChangeEvent change ) {
        reload();
    }

    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        // When TypeExclusion is enabled, its excluded type is removed from "type". The remaining
        // types keep their order.
        String[] eventTypes = Z().getStringArray("type");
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
        return DegreeQuery.newBuilder( c(), eventTypes, maxDegree );
    }
}
