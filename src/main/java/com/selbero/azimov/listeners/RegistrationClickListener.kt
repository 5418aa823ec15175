package com.selbero.azimov.listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.contract.FavoriteHandler
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.view.FavoriteView

/**
 * The tap on the star of an object whose favourite is a registration: registers, or removes the
 * registration, and shows the saved status on the star.
 */
open class RegistrationClickListener(
    protected val favorite: FavoriteHandler,
    protected val activity: FragmentActivity,
    protected val view: FavoriteView
) : View.OnClickListener {

    protected val mDataObject: DataObject = favorite.dataObject

    protected val callback = FavoriteHandler.Callback { saved ->
        if (saved) {
            view.setImageDrawable(favorite.icon)
            view.isSelected = favorite.isFavorite
        }
    }

    override fun onClick(v: View?) = showRegisterSessionDialog()

    /** Registers for the session, or removes its registration. */
    open fun showRegisterSessionDialog() {
        favorite.createItem(callback, activity, if (mDataObject.isFavorite) 0 else 1)
    }
}
