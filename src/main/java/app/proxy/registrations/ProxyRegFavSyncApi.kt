package app.proxy.registrations

import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.FavoriteSyncApi

open class ProxyRegFavSyncApi : FavoriteSyncApi() {

    override fun syncFavorites(onFinishListener: OnFinishListener?) {

        // Sync registrations first, then run the base class favorite sync
        ProxyRegistrationSyncApi().syncRegistration({
            // If syncRegistration never invokes this callback, onFinishListener is never called.
            super.syncFavorites(onFinishListener)
        })

    }
}
