package com.selbero.azimov.pojo

import com.selbero.azimov.model.DataObject

/**
 * Posted on the event bus when favourites changed together (as a favourites sync stores them):
 * one [FavoriteInfo] for each object whose favourite changed.
 */
class FavoriteChange(val favoriteInfos: List<FavoriteInfo>) {

    /** The object whose favourite changed. */
    class FavoriteInfo(val dataObject: DataObject)
}
