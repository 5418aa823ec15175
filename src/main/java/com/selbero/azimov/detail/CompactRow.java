package com.selbero.azimov.detail;

import com.selbero.azimov.Settings;
import com.selbero.azimov.model.DataObject;

/**
 * The row of a grid of many columns: the name and star only, no description.
 */
public class CompactRow extends DefaultRow {

    public CompactRow(DataObject object) {
        super(object);
    }

    /** The number of columns of the favourites grid (setting CONFIG_favorites_grid_columns, 2 by default). */
    public static int getColumns() {
        return Settings.getInteger("CONFIG_favorites_grid_columns", 2);
    }

    @Override
    public String getDescription() {
        return null;
    }
}
