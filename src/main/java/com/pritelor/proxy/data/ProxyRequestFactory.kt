/*
 * Creates ApiRequests aimed at the proxy server, each paired with a fresh ProxyHeaderInterceptor
 * so that headers are added when the request is prepared. URLs are built from the configured host,
 * the API version, the endpoint's method and an app id.
 */
package com.pritelor.proxy.data

import android.content.Context
import android.net.Uri
import core.product.AppInfoProvider
import core.product.Product
import core.product.masterAppId
import core.user.UserManager
import com.pritelor.multievent.MEGComponent
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.Controller

class ProxyRequestFactory @JvmOverloads constructor(
        private val config: ProxyConfig,
        private val context: Context = Controller.getContext(),
        private val appInfoProvider: AppInfoProvider = Product.getInstance().getComponent(AppInfoProvider::class),
        private val userManager: UserManager = Product.getInstance().getComponent(UserManager::class),
        private val megComponent: MEGComponent = Product.getInstance().getComponent(MEGComponent::class)) {

    fun createRequest(endpoint: SyncSection): InterceptedRequest {
        val masterAppId = appInfoProvider.appInfo().masterAppId()
        val url = buildUrl(endpoint, masterAppId)

        // No headers exist yet; they are added only when InterceptedRequest.prepare runs the
        // interceptor.
        return InterceptedRequest(context, url, ProxyHeaderInterceptor(
            appInfoProvider,
            userManager,
            megComponent
        ))
    }

    /**
     * Build the URL for making an API calls against the Proxy Server
     */
    @JvmOverloads
    fun buildUrl(endpoint: SyncSection, masterAppId: String?, path: String? = null): String {
        val serverHost = config.host

        // With no host configured, an empty URL is returned.
        if (serverHost.isNullOrEmpty()) {
            return ""
        }

        val apiVersion = config.apiVersion
        // A non-empty event code overrides the master app id.
        val appId = config.eventCode?.takeIf { it.isNotEmpty() } ?: masterAppId
        val uri = Uri.parse(serverHost).buildUpon()
            .appendPath(apiVersion)
            .appendPath(endpoint.method)
            .appendPath(appId)

        if (!path.isNullOrEmpty()) {
            uri.appendPath(path)
        }

        return uri.build().toString()
    }

}
