/*
 * Maps a favorite status to the drawable shown on the favorite button; the data object argument is
 * not consulted.
 */
package com.selbero.azimov.rows;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.IconProvider;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteStatus;

/**
 * Default favorite icon provider
 */
public class FavoriteIconProvider implements IconProvider {
    @Override
    public int getIcon(FavoriteStatus type, DataObject object) {
        // just return a icon
        final int icon;
        switch (type) {
            case FAVORITED:
                icon = R.drawable.btn_favorite_1;
                break;
            // Every status other than FAVORITED falls back to the unfavorited icon.
            default:
                icon = R.drawable.btn_favorite_0;
        }

        return icon;
    }
}
