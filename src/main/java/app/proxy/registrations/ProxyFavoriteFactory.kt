/*
 * Chooses the favorite row for a data object. A type that is disabled in the registry gets the
 * empty row. Otherwise the choice depends on the object's registration status, whether it can be
 * favorited, its favorite count and the limited handler's limit.
 */
package app.proxy.registrations

import com.selbero.azimov.detail.EmptyRow as DefaultFavoriteHandler
import com.selbero.azimov.analytics.LimitedFavoriteHandler
import com.selbero.azimov.detail.UnavailableRow as NotFavoritableHandler
import com.selbero.azimov.contract.FavoriteHandler as Favorite
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.registry.FavoriteTypeRegistry
import com.selbero.azimov.rows.DefaultRowFactory

// Picks the favorite handler for a data object, checking whether registration is enabled for its type
class ProxyFavoriteFactory : DefaultRowFactory() {
    override fun createRow(dataObject: DataObject): Favorite {
        val registrationStatus = dataObject.registrationStatus
        val isRegEnabled = FavoriteTypeRegistry.instance().isEnabled(dataObject.detailsDisplayType)
        val result: Favorite
        if (isRegEnabled) {
            // A negative registration status or a non-favoritable object gets the unavailable row,
            // even when its type is enabled.
            result = if (registrationStatus >= 0 && dataObject.isFavoritable) {
                if (dataObject.getFavoriteCount() > 0) {
                    // Any positive favorite count returns here and skips the limit check entirely.
                    return ProxyFavoriteStatusHandler(dataObject)
                }
                // Only a limit of 3 or more picks the limited handler; a limit of 2 or below falls
                // back to the inherited default row.
                if (LimitedFavoriteHandler.limit > 2) {
                    LimitedFavoriteHandler(dataObject)
                } else {
                    createDefaultRow(dataObject)
                }
            } else {
                NotFavoritableHandler(dataObject)
            }
        } else {
            result = DefaultFavoriteHandler()
        }
        return result
    }

}
