package com.pritelor.integration.linkedin.data.http

import okhttp3.Request

/**
 * Returns a new request and leaves the receiver unchanged.
 */
fun Request.addAuthorization(token: String): Request {
    return newBuilder().apply {
        // Make sure we only specify our own header here, not adding
        // existing ones.
        removeHeader("Authorization")
        addHeader("Authorization", "Bearer $token")
    }.build()
}
