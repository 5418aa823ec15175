/*
 * Reports whether auto-sync on favorite is enabled, asking the provided sync API on every call.
 */
package app.interest.config

import com.selbero.azimov.services.FavoriteSyncApi

open class InterestConfig(
    private val favoriteSyncApiProvider: () -> FavoriteSyncApi = { FavoriteSyncApi.getInstance() }
) {
    open fun isAutoSyncOnFavoriteEnabled(): Boolean =
        favoriteSyncApiProvider().isAutoSyncEnabled
}
