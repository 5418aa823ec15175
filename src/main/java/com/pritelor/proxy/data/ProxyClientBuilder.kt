/*
 * Assembles an OkHttpClient for the proxy server on top of the shared client factory's app info
 * and defaults, then adds the header, error and network-error interceptors in that order. Call
 * withoutDefaultInterceptor before build to leave out the error interceptor. The flag is only ever
 * cleared, so every later build from the same builder also omits it.
 */
package com.pritelor.proxy.data

import core.product.AppInfoProvider
import core.product.Product
import com.app.core.http.client.HttpClientFactory
import core.user.UserManager
import com.pritelor.multievent.MEGComponent
import okhttp3.OkHttpClient

/**
 * Build the client to access the Proxy Server
 */
class ProxyClientBuilder @JvmOverloads constructor(
        private val builder: OkHttpClient.Builder = OkHttpClient.Builder(),
        private val appInfoProvider: AppInfoProvider = Product.getInstance().getComponent(AppInfoProvider::class),
        private val userManager: UserManager = Product.getInstance().getComponent(UserManager::class),
        private val megComponent: MEGComponent = Product.getInstance().getComponent(MEGComponent::class)) {

    private var defaultInterceptorEnabled = true

    fun withoutDefaultInterceptor(): ProxyClientBuilder {
        defaultInterceptorEnabled = false
        return this
    }

    fun build(): OkHttpClient {
        val clientBuilder = HttpClientFactory.ClientBuilder(builder)
        clientBuilder.withAppInfo(appInfoProvider)
        clientBuilder.withDefaults()
        val client: OkHttpClient = clientBuilder.okHttpBuilder().apply {
                addInterceptor(ProxyHeaderInterceptor(
                        appInfoProvider,
                        userManager,
                        megComponent
                ))
                if (defaultInterceptorEnabled) {
                    addInterceptor(ProxyErrorInterceptor())
                }
                // Added last, so among these it sits closest to the network and turns transport
                // exceptions into responses before the error interceptor above it sees them.
                addInterceptor(ProxyNetworkErrorInterceptor())
            }.build()

        return client
    }
}
