/*
 * Produces the proxy request headers and applies them either to OkHttp calls or to ApiRequest
 * objects. Each call to headers builds a fresh set: a new UUID, an HMAC over that UUID and the app
 * id, the current user's bearer token, and a cluster group that may first require loading the
 * event. If no cluster group can be obtained, header building throws MissingClusterGroupException,
 * which InterceptedRequest stores to stop its request before it is prepared.
 */
package com.pritelor.proxy.data

import core.product.AppInfoProvider
import core.product.clusterGroup
import core.product.masterAppId
import core.user.UserManager
import core.user.currentUser
import com.pritelor.multievent.MEGComponent
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MathUtil
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

class ProxyHeaderInterceptor(
        private val appInfoProvider: AppInfoProvider,
        private val userManager: UserManager,
        private val megComponent: MEGComponent,
        private val uuidProvider: () -> String = { UUID.randomUUID().toString() }) : Interceptor, ApiRequestInterceptor {
    // When built by ProxyClientBuilder this interceptor runs first, so a failure here is not
    // caught by ProxyNetworkErrorInterceptor and reaches the caller as an IOException.
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // addHeader appends, so a header the request already carries gets a second value rather
        // than being replaced.
        headers().forEach { (key, value) -> requestBuilder.addHeader(key, value) }

        return chain.proceed(requestBuilder.build())
    }
    @Throws(MissingClusterGroupException::class)
    override fun intercept(apiRequest: ApiRequest) {
        headers().forEach { (key, value) -> apiRequest.addHeader(key, value) }
    }

    @Throws(MissingClusterGroupException::class)
    fun headers(): Map<String, String> {
        val xUUID = uuidProvider()
        val appId = appInfoProvider.appInfo().masterAppId()
        val user = userManager.currentUser()
        val xEBToken = "Bearer ${user?.accessToken}"
        val xEBClusterGroup = loadClusterGroup()
        // Signs "<uuid>:<appId>", for example "abc:42", using the same UUID that is sent as
        // X-UUID.
        val xEBAuthorizationHash = computeHmac(xUUID, appId)

        return mapOf(
                "X-UUID" to xUUID,
                "X-EB-Authorization" to xEBAuthorizationHash,
                "X-EB-Token" to xEBToken,
                "X-EB-cluster-group" to xEBClusterGroup,
        )
    }

    // On either crypto exception the error is logged and an empty string is returned, so the
    // request still carries an empty authorization header.
    private fun computeHmac(xUUID: String, appId: String): String {
        var xEBAuthorizationHash = ""

        try {
            val hmac = MathUtil.hmac("YOUR_EB_PROXY_HMAC_KEY", "$xUUID:$appId", "HmacSHA256")
            xEBAuthorizationHash = hmac
        } catch (e: NoSuchAlgorithmException) {
            Logger.error("ProxyHeaderInterceptor", "Error generating HMAC key: ${e.message}")
        } catch (e: InvalidKeyException) {
            Logger.error("ProxyHeaderInterceptor", "Error generating HMAC key: ${e.message}")
        }

        return xEBAuthorizationHash
    }

    // Without a known cluster group the event is loaded first and the value is read again.
    @Throws(MissingClusterGroupException::class)
    private fun loadClusterGroup(): String {
        var xEBClusterGroup = appInfoProvider.appInfo().clusterGroup()

        if (xEBClusterGroup.isNullOrEmpty()) {
            // Blocks the calling thread until the event load finishes. A failed load clears the
            // event and yields false, so the cluster group is not read again.
            val loadedClusterGroup = megComponent.eventUseCase.loadEvent()
                    .toSingle()
                    .map { true }
                    .onErrorResumeNext { megComponent.eventUseCase.clearEvent().toSingleDefault(false) }
                    .toFuture()
                    .get()

            if (loadedClusterGroup) {
                xEBClusterGroup = appInfoProvider.appInfo().clusterGroup()
            }
        }
        // Treating empty like null lets the throw below cover both cases.
        if (xEBClusterGroup.isNullOrEmpty()) {
            xEBClusterGroup = null
        }

        return xEBClusterGroup ?: throw MissingClusterGroupException()
    }
}
