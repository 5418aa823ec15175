package com.selbero.azimov.contract;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteStatus;

/**
 * Gives the drawable resource of an object's favourite star for its status.
 */
public interface IconProvider {
    int getIcon(FavoriteStatus type, DataObject object);
}
