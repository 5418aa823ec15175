package com.selbero.azimov.detail.header;

import android.database.Cursor;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;

/**
 * The header for a long title with its category: the header section under its own style name.
 */
public class LongTitleHeaderSection extends HeaderSectionImpl {

    public LongTitleHeaderSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }
}
