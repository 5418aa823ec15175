package com.selbero.azimov.rows;

import com.selbero.azimov.contract.FavoriteHandler;
import com.selbero.azimov.detail.CompactRow;
import com.selbero.azimov.detail.CountedRow;
import com.selbero.azimov.detail.DefaultRow;
import com.selbero.azimov.detail.EmptyRow;
import com.selbero.azimov.detail.UnavailableRow;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.access.AccessPolicy;

/**
 * Default implementation for the row factory
 */
public class DefaultRowFactory implements RowFactory {
    /**
     * The order of checks matters. Denied access wins over everything, so a denied object gets an
     * EmptyRow even if it is hidden. A negative favorite type, or an invisible object, gives an
     * UnavailableRow.
     */
    @Override
    public FavoriteHandler createRow(DataObject object) {

        // read the favorites type
        int favoriteType = object.getFavoriteType();

        // late reference to proper class
        FavoriteHandler ret;

        // whether access to the object is denied
        final boolean denyAccess = !AccessPolicy.getInstance()
                .isAllowed(object.getAccessKey());

        // based on result return one of
        // the default type rows
        if (denyAccess) {
            ret = new EmptyRow();
        } else if (favoriteType < 0) {
            ret = new UnavailableRow(object);
        } else if (!object.isVisible()) {
            // return unavailable row if it is not visible
            ret = new UnavailableRow(object);
        } else if (object.getChildCount() > 0) {
            // Objects with children always get a counted row, whatever the column count is.
            ret = new CountedRow(object);
        } else if (CompactRow.getColumns() > 2) {
            // The compact layout is used only when more than two columns are configured.
            ret = new CompactRow(object);
        } else {
            // Subclasses change the plain row by overriding createDefaultRow.
            ret = createDefaultRow(object);
        }

        return ret;
    }

    /**
     * Factory method to create a new default row
     *
     * @param o the objects behind the row
     *
     * @return the default row
     */
    protected FavoriteHandler createDefaultRow(DataObject o) {
        return new DefaultRow(o);
    }
}
