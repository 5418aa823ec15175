/*
 * Implements the sync contract by creating the API service and reading its config on every call,
 * then sending the credentials and favorites in one request body. A present body is returned
 * unchanged, while a null body or a JSON mapping error becomes a response with an empty item list
 * and a message.
 */
package favorites.proxy

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.squareup.moshi.JsonDataException
import java.net.HttpURLConnection

class ProxyFavoriteSyncService(
    private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : FavoriteSyncService {

    /**
     * Sends the favorites to sync to the proxy. A missing body or a malformed
     * response is reported as a response with status 400.
     */
    override suspend fun syncFavorites(
        ssoId: String,
        ssoToken: String,
        favesToSync: List<ProxyFavsItem>
    ): ProxyFavsResponse {
        // Both are obtained outside the try, so any exception they throw reaches the caller.
        val service = proxyApiServiceProvider.createService()
        val path = proxyApiServiceProvider.getConfigInfo()
        return try {
            val call = service.updateFavs(
                version = path.version,
                eventCode = path.eventCode,
                body = ProxyFavsRequestBody(
                    ssoId,
                    ssoToken,
                    favesToSync
                )
            )
            val response = call.body()
            response
                ?: ProxyFavsResponse(
                    "Missing response body.",
                    emptyList<ProxyFavsItem>(),
                    HttpURLConnection.HTTP_BAD_REQUEST
                )
        } catch (e: JsonDataException) {
            // Only JsonDataException is turned into a response here; other exception types from
            // the request reach the caller.
            ProxyFavsResponse(
                "Unexpected response format ${e.message}",
                emptyList<ProxyFavsItem>(),
                HttpURLConnection.HTTP_BAD_REQUEST
            )
        }
    }
}
