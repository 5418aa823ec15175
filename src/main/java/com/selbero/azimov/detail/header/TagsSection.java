package com.selbero.azimov.detail.header;

import android.database.Cursor;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;

/**
 * The tags of an item, listed as its categories are.
 */
public class TagsSection extends CategorySection {

    public TagsSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }
}
