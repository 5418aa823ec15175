package com.selbero.azimov.detail.header;

import android.database.Cursor;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;

/**
 * The link row to the session's live polls. Opens the polls page at the row's "url" style option.
 */
public class LivePollsSection extends WebLinkSection {

    public LivePollsSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }
}
