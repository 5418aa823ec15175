package com.selbero.azimov.analytics

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.detail.DefaultRow
import com.selbero.azimov.listeners.RegistrationClickListener
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.objecttype.FavoriteStatus
import com.selbero.azimov.view.FavoriteView

/**
 * The star of an object whose favourite is a registration: its status comes from the object's
 * registration status, and a tap goes through [RegistrationClickListener].
 */
open class FavoriteStatusHandler(dataObject: DataObject) : DefaultRow(dataObject) {

    /** The star's status for a registration status: 1 (registered) is a favourite. */
    open fun getFavoriteStatusFromInt(intStatus: Int): FavoriteStatus =
        if (intStatus == 1) FavoriteStatus.FAVORITED else FavoriteStatus.NOT_FAVORITED

    override fun getStatus(): FavoriteStatus = getFavoriteStatusFromInt(`object`.registrationStatus)

    override fun isFavorite(): Boolean = getStatus() == FavoriteStatus.FAVORITED

    override fun createClickListener(activity: FragmentActivity, view: FavoriteView): View.OnClickListener? =
        RegistrationClickListener(this, activity, view)
}
