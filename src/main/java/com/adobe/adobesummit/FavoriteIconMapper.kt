/*
 * Maps a favorite status to a drawable resource. FAVORITED yields btn_favorite_1 and any other
 * status yields btn_favorite_0, whatever kind of data object is passed.
 */
package com.adobe.adobesummit

import com.selbero.azimov.R
import com.selbero.azimov.contract.IconProvider as FavoriteIconProvider
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.objecttype.FavoriteStatus

class FavoriteIconMapper : FavoriteIconProvider {
    override fun getIcon(status: FavoriteStatus, dataObject: DataObject): Int {
        return when (dataObject) {
            is Entity, is Attendee, is LinkedItem -> when (status) {
                FavoriteStatus.FAVORITED -> R.drawable.btn_favorite_1
                else -> R.drawable.btn_favorite_0
            }
            else -> when (status) {
                FavoriteStatus.FAVORITED -> R.drawable.btn_favorite_1
                else -> R.drawable.btn_favorite_0
            }
        }
    }
}
