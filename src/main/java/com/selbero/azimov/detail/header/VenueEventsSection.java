/*
 * Lists events through an EntityRow adapter: the related events of a session or the events linked
 * to a venue. onCreateLoader picks the loader by the section's row kind. EVENT gives the session's
 * related-events loader, VENUE gives the linked item's events loader, and any other kind gives no
 * loader. Entity data turns the section off outright, and refreshing is disabled.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.RowKind;
import com.selbero.azimov.util.CursorHelper;

import app.config.AppConfig;

import androidx.loader.content.Loader;

/**
 * The events occurring at this venue
 */
public class VenueEventsSection extends LoaderSection {

    public VenueEventsSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    public boolean isSectionEnabled() {
        // Entity items never show this section, whatever the base class would decide.
        if (CursorHelper.isEntity(sectionData)) {
            return false;
        }
        return super.isSectionEnabled();
    }

    @Override
    protected CursorSwapper createSectionView() {
        // list adapter
        EntityRow listAdapter = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            listAdapter = new EntityRow(activity);
            listAdapter.load();
            // For entity data, rows use the entity_name field, the configured auto-header setting
            // and this section's id.
            if (CursorHelper.isEntity(sectionData)) {
                listAdapter.setNameField("entity_name");
                listAdapter.setAutoHeader(AppConfig.getParticipantsEnableAutoheader());
                listAdapter.setSectionId(sectionId);
            }

            listAdapter.load();
        }

        return listAdapter;
    }

    @Override
    protected boolean allowsRefresh() {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The casts tie row kind to data class: EVENT needs Session data and VENUE needs
        // LinkedItem data, or a ClassCastException follows.
        if (isSectionType(RowKind.EVENT)) {
            return ((Session) sectionData).createRelatedLoader(getAppContext());
        } else if (isSectionType(RowKind.VENUE)) {
            return ((LinkedItem) sectionData).createEventsLoader(getAppContext());
        } else {
            // Any other row kind returns null instead of a loader.
            return null;
        }
    }
}
