/*
 * Adds a bearer Authorization header to each outgoing request, reading the token from the provider
 * on every call; a null token becomes empty.
 */
package com.pritelor.integration.linkedin.data.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends `Authorization: Bearer ACCESS_TOKEN` to every call.
 */
class BearerTokenInterceptor(
    private val accessTokenProvider: () -> String?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = accessTokenProvider() ?: ""
        val newRequest = chain.request().addAuthorization(token)
        return chain.proceed(newRequest)
    }
}
