/*
 * Declares one suspend call that sends favorites with SSO credentials and returns the resulting
 * response.
 */
package favorites.proxy

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse

interface FavoriteSyncService {
    suspend fun syncFavorites(
        ssoId: String,
        ssoToken: String,
        favesToSync: List<ProxyFavsItem>
    ): ProxyFavsResponse
}
