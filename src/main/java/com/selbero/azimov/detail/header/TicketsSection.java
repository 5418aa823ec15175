package com.selbero.azimov.detail.header;

import android.database.Cursor;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;

/**
 * The link row to the tickets. Opens the ticket page at the row's "url" style option.
 */
public class TicketsSection extends WebLinkSection {

    public TicketsSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }
}
