package com.selbero.azimov.analytics

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.contract.FavoriteHandler
import com.selbero.azimov.detail.DefaultRow
import com.selbero.azimov.listeners.RegistrationClickListener
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.objecttype.FavoriteItem
import com.selbero.azimov.objecttype.FavoriteStatus
import com.selbero.azimov.util.Logger
import com.selbero.azimov.view.FavoriteView
import core.model.ObjectIdentifier
import core.model.ObjectType
import core.product.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import registration.RegistrationAppComponent

/**
 * The star of an object whose favourite is a registration: its status comes from the object's
 * registration status, a change goes to the registration service, and a tap goes through
 * [RegistrationClickListener].
 */
open class FavoriteStatusHandler(dataObject: DataObject) : DefaultRow(dataObject) {

    /** The star's status for a registration status: 1 (registered) is a favourite. */
    open fun getFavoriteStatusFromInt(intStatus: Int): FavoriteStatus =
        if (intStatus == 1) FavoriteStatus.FAVORITED else FavoriteStatus.NOT_FAVORITED

    override fun getStatus(): FavoriteStatus = getFavoriteStatusFromInt(`object`.registrationStatus)

    override fun isFavorite(): Boolean = getStatus() == FavoriteStatus.FAVORITED

    override fun createClickListener(activity: FragmentActivity, view: FavoriteView): View.OnClickListener? =
        RegistrationClickListener(this, activity, view)

    /**
     * Registers (type 1) or cancels the registration (type 0) on the registration service, keeps
     * the status it answers (1 registered, 2 waitlisted, else 0) and tells the callback on the
     * main thread whether it was saved.
     */
    override fun createItem(callback: FavoriteHandler.Callback?, activity: Activity?, type: Int): FavoriteItem {
        val serial = `object`.serial
        val wanted = Registration(ObjectIdentifier(ObjectType("session"), serial.toString()),
            if (type != 0) RegistrationStatus.Registered else RegistrationStatus.NotRegistered)
        val repository = Product.getInstance().getAppComponent(RegistrationAppComponent::class).repository
        CoroutineScope(Dispatchers.IO).launch {
            val saved = try {
                val status = when (repository.getLocalSource(wanted).status) {
                    RegistrationStatus.Registered -> 1
                    RegistrationStatus.WaitListed -> 2
                    else -> 0
                }
                EventFavorites.setStatus(serial, status, 1)
                true
            } catch (e: Exception) {
                Logger.warn("FavoriteStatusHandler", "Unable to change the registration of $serial", e)
                false
            }
            withContext(Dispatchers.Main) { callback?.onResult(saved) }
        }
        return favoriteItem
    }
}
