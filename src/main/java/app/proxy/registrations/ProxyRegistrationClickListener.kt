package app.proxy.registrations

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.contract.FavoriteHandler as Favorite
import com.selbero.azimov.listeners.RegistrationClickListener
import com.selbero.azimov.view.FavoriteView

// We need to override RegistrationClickListener in order to show an additional confirmation dialog to the user for removal from pending events
open class ProxyRegistrationClickListener(favorite: Favorite, activity: FragmentActivity, view: FavoriteView) : RegistrationClickListener(favorite, activity, view) {
    /**
     * Only a favorited item with registration status 2 gets the extra confirmation. Every other
     * case uses the base dialog flow.
     */
    override fun showRegisterSessionDialog() {
        val isFavorite = mDataObject.isFavorite
        // Whether or not we want to use the remove behavior to show the confirmation dialog
        val shouldRemove = if (AppConfig.getEventRegistrationPopupEnabled() && isFavorite) {
            AppConfig.getEventRegistrationPopupNegativeEnabled()
        } else {
            AppConfig.getEventRegistrationPopupPositiveEnabled()
        }

        // Only trigger the confirmation dialog if the existing status is pending and we want to remove
        if (mDataObject.registrationStatus == 2 && isFavorite && shouldRemove) {
            // Create the confirmation dialog
            val sharedConfig = ProxyConfig()
            AlertDialog.Builder(activity)
                    .setTitle(if (AppConfig.getEventRegistrationPopupTitleEnabled()) mDataObject.name() else null)
                    .setMessage(sharedConfig.registrationPendingRemovalMessage)
                    .setNegativeButton(sharedConfig.registrationPendingNegativeTitle, NoOpClickListener.NO_OP)
                    .setPositiveButton(sharedConfig.registrationPendingAffirmativeTitle) { _, _ ->
                        favorite.createItem(callback, activity, if (!isFavorite) 1 else 0)
                    }
                    .create().show()
        } else {
            super.showRegisterSessionDialog()
        }
    }

    /**
     * A shared stateless listener, so the negative button only dismisses the dialog.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            //No op
        }

        companion object {
            val NO_OP = NoOpClickListener()
        }
    }
}
