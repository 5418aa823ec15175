package com.selbero.azimov.contract;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteStatus;

/** Gives the favourite star's icon (a drawable resource) for an object in a favourite status. */
public interface IconProvider {
    int getIcon(FavoriteStatus status, DataObject object);
}
