package com.selbero.azimov.rows;

import com.selbero.azimov.contract.FavoriteHandler;
import com.selbero.azimov.model.DataObject;

/**
 * The row factory is responsible for creating the appropriate model objects for building the grid
 */
public interface RowFactory {
    /**
     * Create a row element to display in the grid
     *
     * @param o the object behind the row
     *
     * @return the favorite handler which is implemented by a row
     */
    FavoriteHandler createRow(DataObject o);
}
