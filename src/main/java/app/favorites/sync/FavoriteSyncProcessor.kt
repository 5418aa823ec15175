package app.favorites.sync

import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.model.Session
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.model.userData.SyncFavorite
import com.selbero.azimov.util.Logger

/**
 * Stores the favourites a sync brought into the user database: each session's status, marked with
 * the given sync state, so the schedule and the favourite stars show them.
 */
class FavoriteSyncProcessor {

    fun process(favorites: MutableList<SyncFavorite<Session>>, syncState: Int, listener: OnFinishListener?) {
        var success = true
        for (favorite in favorites) {
            try {
                EventFavorites.setStatus(favorite.`object`.serial, favorite.status, syncState)
            } catch (e: RuntimeException) {
                Logger.warn("FavoriteSyncProcessor", "Unable to store the favourite " + favorite.`object`.serial, e)
                success = false
            }
        }
        listener?.onFinish(success)
    }
}
